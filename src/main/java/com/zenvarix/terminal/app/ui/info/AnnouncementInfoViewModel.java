/*
 * Loads messages of one type page by page, using the id of the last message received as the cursor
 * for the next request. Each successful page is stamped with the current user's account, saved to
 * the local database and then handed to the caller's callback. getMessage resets the cursor for a
 * fresh first page, and getMessageMore continues from the cursor left by the previous call.
 */
package com.zenvarix.terminal.app.ui.info;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.model.MessageModel;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import com.zenvarix.terminal.app.model.entity.MessageBean;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class AnnouncementInfoViewModel extends BaseViewModel {

    public static final String TYPE_ANNOUNCEMENT = "1";//公告消息
    public static final String TYPE_MESSAGE = "2";//个人消息
    /**
     * The cursor is the id of the last item of the most recent non-empty page, and it is 0 for the
     * first page.
     */
    private long lastNoticeId;
    private String msgType;

    public AnnouncementInfoViewModel(Object o, String msgType) {
        super(o);
        this.msgType = msgType;
    }

    public void getMessage(Action1<List<MessageBean>> action1) {
        // Resetting to 0 makes every call start again from the first page, whatever more-loading
        // happened before.
        lastNoticeId = 0;
        submitRequest(MessageModel.messageList(lastNoticeId, msgType),
                bean -> {
                    if (bean.isOk()) {
                        List<MessageBean> list = Lists.newArrayList();
                        for (MessageBean mb : bean.data) {
                            mb.setUserId(UserModel.getInstance().getUserInfo().smpAccount);
                            list.add(mb);
                        }

                        // An empty page leaves the cursor unchanged, but the empty list is still
                        // saved and delivered, so the screen can show its empty view.
                        if (list.size() > 0) {
                            lastNoticeId = list.get(list.size() - 1).id;
                        }
                        DatabaseLoader.getDaoSession().getMessageBeanDao().insertOrReplaceInTx(list);
                        Observable.just(list).subscribe(action1);
                    } else {
                        throw new HttpErrorException(bean);
                    }
                }, throwable -> error.onNext(getError(throwable)
                ), () -> {
        });
    }


    void getMessageMore(Action1<Boolean> isMore, Action1<List<MessageBean>> action1) {
        submitRequest(MessageModel.messageList(lastNoticeId, msgType),
                bean -> {
                    if (bean.isOk()) {
                        List<MessageBean> list = Lists.newArrayList();
                        for (MessageBean mb : bean.data) {
                            mb.setUserId(UserModel.getInstance().getUserInfo().smpAccount);
                            list.add(mb);
                        }
                        DatabaseLoader.getDaoSession().getMessageBeanDao().insertOrReplaceInTx(list);
                        // Only a non-empty page moves the cursor and reaches action1. An empty
                        // page reports false, so the list stops offering more.
                        if (list.size() > 0) {
                            lastNoticeId = list.get(list.size() - 1).id;
                            Observable.just(Boolean.valueOf(true)).subscribe(isMore);
                            Observable.just(list).subscribe(action1);
                        } else {
                            Observable.just(Boolean.valueOf(false)).subscribe(isMore);
                        }
                    } else {
                        throw new HttpErrorException(bean);
                    }
                }, throwable -> {
                    error.onNext(getError(throwable));
                    // Reporting true after an error keeps load-more enabled, so the same cursor
                    // can be requested again.
                    Observable.just(Boolean.valueOf(true)).subscribe(isMore);
                }, () -> {
        }
        );
    }
}
