/*
 * Empty view model that lets the result screen call initViewModel with its own type.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;

public class ICBCCertificationResultViewModel extends BaseLiveViewModel {
}
