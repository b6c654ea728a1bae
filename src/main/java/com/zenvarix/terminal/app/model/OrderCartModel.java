/*
 * Keeps the shopping cart in a local greenDAO table, keyed by product and by the logged-in user's
 * id. Each read or write is wrapped in an Observable built with Observable.create, so the query
 * runs only on subscribe and on the subscriber's thread. Writers look up matching rows ordered by
 * Ts and act on the first, oldest one. getCart() feeds getCartIds and getCartCount. Only
 * orderCartPromotionProducts reaches the server, and it uses smpAccount instead of the local id.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.db.DatabaseLoader;
import com.zenvarix.terminal.app.model.entity.OrderCartBean;
import com.zenvarix.terminal.app.model.entity.OrderCartInfo;
import com.zenvarix.terminal.app.model.event.CartAddEvent;

import greendao.gen.OrderCartBeanDao;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public class OrderCartModel {

    /**
     * Upper bound applied to a requested count before it is used; for example, a request for 12000
     * becomes 9999.
     */
    public final static int MAX_COUNT = 9999;

    /**
     * Sets the product's cart quantity to count, replacing any earlier value, and emits the
     * affected bean. For count 0 or less, the oldest matching row is deleted. A fresh
     * OrderCartBean, with none of its fields set here, is emitted instead of the deleted one.
     */
    public static Observable<OrderCartBean> setCart(final long productId, final int count) {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            // Ascending Ts puts the earliest-created row first. Only list.get(0) is touched below,
            // so any further rows for the same product and user are left as they are.
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.ProductId.eq(productId),
                            OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.Ts).list();
            OrderCartBean bean;
            if (count <= 0) { // 数量为0, 则删除此商品数据
                if (!(list == null || list.isEmpty())) {
                    orderCartDao.delete(list.get(0));
                }
                bean = new OrderCartBean();
            } else {
                // 检查数量
                int cartCount = (count < MAX_COUNT) ? count : MAX_COUNT;
                // count was capped just above, so 20000 is stored as 9999. If a row exists, its
                // count is overwritten and the row is updated in place.
                if (list != null && list.size() > 0) {
                    // 已存在更新之
                    bean = list.get(0);
                    bean.setCount(cartCount);
                    orderCartDao.update(bean);
                } else {
                    // 不存在则插入数据库
                    bean = new OrderCartBean();
                    bean.setCount(cartCount);
                    // New rows take the current millisecond time as both primary key and Ts.
                    // insertOrReplace overwrites any row that already has that key.
                    bean.setId(System.currentTimeMillis());
                    bean.setTs(System.currentTimeMillis());
                    bean.setProductId(productId);
                    bean.setUserId(UserModel.getInstance().getUserInfo().id);
                    orderCartDao.insertOrReplace(bean);
                }
            }
            subscriber.onNext(bean);
            subscriber.onCompleted();
        });
    }


    /**
     * Adds count to the product's existing quantity instead of replacing it: a row holding 3 plus
     * a call with 2 stores 5. The cap applies to the added amount before summing. A count of 0 or
     * less deletes the oldest row, just as setCart does.
     */
    public static Observable<OrderCartBean> addCart(final long productId, final int count) {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.ProductId.eq(productId),
                            OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.Ts).list();
            OrderCartBean bean;
            if (count <= 0) { // 数量为0, 则删除此商品数据
                if (!(list == null || list.isEmpty())) {
                    orderCartDao.delete(list.get(0));
                }
                bean = new OrderCartBean();
            } else {
                // 检查数量
                int cartCount = (count < MAX_COUNT) ? count : MAX_COUNT;
                if (list != null && list.size() > 0) {
                    // 已存在更新之
                    bean = list.get(0);
                    // list.get(0) is the same object as bean, so this reads the stored count
                    // before writing the sum.
                    bean.setCount(list.get(0).getCount() + cartCount);
                    orderCartDao.update(bean);
                } else {
                    // 不存在则插入数据库
                    bean = new OrderCartBean();
                    bean.setCount(cartCount);
                    bean.setId(System.currentTimeMillis());
                    bean.setTs(System.currentTimeMillis());
                    bean.setProductId(productId);
                    bean.setUserId(UserModel.getInstance().getUserInfo().id);
                    orderCartDao.insertOrReplace(bean);
                }
            }
            subscriber.onNext(bean);
            subscriber.onCompleted();
        });
    }

    /**
     * Sets the isChoice flag on the oldest matching row and posts a CartAddEvent carrying its
     * product id and unchanged count. It then emits the bean. When no row exists, nothing is
     * written or posted, and the Observable completes without emitting.
     */
    public static Observable<OrderCartBean> setCart(final long productId, final boolean isChoice) {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.ProductId.eq(productId),
                            OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.Ts).list();
            if (list != null && !list.isEmpty()) {
                OrderCartBean bean = list.get(0);
                bean.setIsChoice(isChoice);
                orderCartDao.update(bean);
                // The event is posted before onNext. EventBus subscribers that use the posting
                // thread mode therefore run before this Observable's subscriber sees the bean.
                EventBus.getDefault().post(new CartAddEvent(bean.getProductId(), bean.getCount()));
                subscriber.onNext(bean);
            }
            subscriber.onCompleted();
        });
    }

    /**
     * Follows the same delete, cap-at-MAX_COUNT and overwrite steps as setCart(productId, count)
     * and emits one bean in every case.
     */
    public static Observable<OrderCartBean> setCart(final long productId, final int count, final int provinceId, final int cityId, final int month) {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.ProductId.eq(productId),
                            OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.Ts).list();
            OrderCartBean bean;
            if (count <= 0) { // 数量为0, 则删除此商品数据
                if (!(list == null || list.isEmpty())) {
                    orderCartDao.delete(list.get(0));
                }
                bean = new OrderCartBean();
            } else {
                // 检查数量
                int cartCount = (count < MAX_COUNT) ? count : MAX_COUNT;
                if (list != null && list.size() > 0) {
                    // 已存在更新之
                    bean = list.get(0);
                    bean.setCount(cartCount);
                    orderCartDao.update(bean);
                } else {
                    // 不存在则插入数据库
                    bean = new OrderCartBean();
                    bean.setCount(cartCount);
                    bean.setId(System.currentTimeMillis());
                    bean.setTs(System.currentTimeMillis());
                    bean.setProductId(productId);
                    bean.setUserId(UserModel.getInstance().getUserInfo().id);
                    orderCartDao.insertOrReplace(bean);
                }
            }
            subscriber.onNext(bean);
            subscriber.onCompleted();
        });
    }

    /**
     * Deletes all of the current user's cart rows in one deleteInTx transaction. It emits true
     * even when the cart was already empty. Rows belonging to other users stay.
     */
    public static Observable<Boolean> clearCart() {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.Ts).list();
            if (list != null && list.size() > 0) {
                orderCartDao.deleteInTx(list);
            }
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }

    /**
     * Emits every cart row of the current user, sorted by ProductId, zero-count rows included. A
     * null result is replaced by an empty list, so the mappings in getCartIds and getCartCount can
     * iterate without a null check.
     */
    public static Observable<List<OrderCartBean>> getCart() {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.ProductId).list();
            if (list == null) {
                list = Lists.newArrayList();
            }
            subscriber.onNext(list);
            subscriber.onCompleted();
        });
    }

    /**
     * Returns the oldest row for the product. When none exists, it first creates and stores a
     * zero-count row, so this read also writes to the table. Such zero rows are why getCartIds
     * filters on count > 0.
     */
    public static Observable<OrderCartBean> getCart(final long productId) {
        return Observable.create(subscriber -> {
            OrderCartBeanDao orderCartDao = DatabaseLoader.getDaoSession().getOrderCartBeanDao();
            List<OrderCartBean> list = orderCartDao.queryBuilder()
                    .where(OrderCartBeanDao.Properties.ProductId.eq(productId),
                            OrderCartBeanDao.Properties.UserId.eq(UserModel.getInstance().getUserInfo().id))
                    .orderAsc(OrderCartBeanDao.Properties.Ts).list();
            if (list == null) {
                list = Lists.newArrayList();
            }
            OrderCartBean bean;
            if (list.size() > 0) {
                bean = list.get(0);
            } else {
                bean = new OrderCartBean();
                bean.setId(System.currentTimeMillis());
                bean.setProductId(productId);
                bean.setUserId(UserModel.getInstance().getUserInfo().id);
                bean.setCount(0);
                bean.setTs(System.currentTimeMillis());
                orderCartDao.insertOrReplace(bean);
            }
            subscriber.onNext(bean);
            subscriber.onCompleted();
        });
    }

    /**
     * Keeps only product ids whose count is above zero, in getCart's ProductId order; for example,
     * counts 2, 0 and 5 give two ids.
     */
    public static Observable<List<Long>> getCartIds() {
        return getCart().map(list -> {
            List<Long> ids = Lists.newArrayList();
            for (OrderCartBean bean : list) {
                if (bean.getCount() > 0) {
                    ids.add(bean.getProductId());
                }
            }
            return ids;
        });
    }

    /**
     * Sums count over every row, giving the total number of items rather than of products: rows
     * holding 2, 0 and 5 yield 7.
     */
    public static Observable<Integer> getCartCount() {
        return getCart().map(list -> {
            int count = 0;
            for (OrderCartBean bean : list) {
                count += bean.getCount();
            }
            return count;
        });
    }

    /**
     * productItems is sent as the caller's list of maps, unchanged, with smpAccount as userId. The
     * reply is parsed into OrderCartInfo.
     */
    public static Observable<ResponseJson<OrderCartInfo>> orderCartPromotionProducts(List<Map<String,Object>> ids) {
        return Request.<ResponseJson<OrderCartInfo>>builder()
                .url(R.string.api_order_shopping_cart_promotion)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("productItems", ids)
                .restMethod(RestMethodEnum.REST_POST)
                .setToJsonType(new TypeToken<ResponseJson<OrderCartInfo>>(){}.getType()).requestPI();
    }
}
