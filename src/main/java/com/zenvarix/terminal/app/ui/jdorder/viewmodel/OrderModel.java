/*
 * Empty class with no fields or methods, so it carries no state.
 */
package com.zenvarix.terminal.app.ui.jdorder.viewmodel;

public class OrderModel {
}
