/*
 * Holds cart state for CartFragment and performs its server calls through OrderCartModel. Three
 * maps keyed by product id store quantities (cartMap), selection flags (cartBeanMap) and product
 * details (mapProducts); setAdapter creates them, so it must run before any other method.
 * requestCartInfo fetches the raw cart, then asks the promotion endpoint for product details and
 * the pay amount, filling the adapter and the price subject. Quantity, selection and removal
 * methods update the maps, send setCart requests and in some cases post CartAddEvent, which makes
 * the fragment reload.
 */
package com.zenvarix.terminal.app.ui.cart;

import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.base.RestErrorInfo;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.PriceUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.model.OrderCartModel;
import com.zenvarix.terminal.app.model.entity.OrderCartBean;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.model.event.CartAddEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class CartViewModel extends BaseViewModel {

    /**
     * Target of every setNewData call made by requestCartInfo.
     */
    private CartFragment.CartAdapter adapter;
    private Map<Long, Integer> cartMap;
    private Map<Long, Boolean> cartBeanMap;
    private Map<Long, ProductInfo> mapProducts;

    private final BehaviorSubject<String> promo = BehaviorSubject.create();
    /**
     * As a BehaviorSubject it replays the latest formatted total to the fragment's binding when it
     * subscribes.
     */
    public final BehaviorSubject<String> price = BehaviorSubject.create();

    public CartViewModel(Object tag) {
        super(tag);
    }

    /**
     * Creates fresh maps each call, discarding any earlier quantities, selections and product
     * details.
     */
    void setAdapter(CartFragment.CartAdapter adapter){
        this.adapter = adapter;
        cartMap = new ConcurrentHashMap<>();
        cartBeanMap = new ConcurrentHashMap<>();
        mapProducts = new ConcurrentHashMap<>();
    }

    /**
     * Both branches put, so each product is inserted or replaced by id; entries are never removed
     * here.
     */
    protected void addInfoMap(List<ProductInfo> list) {
        for (ProductInfo productInfo : list) {
            if (mapProducts.containsKey(productInfo.id)) {
                mapProducts.put(productInfo.id, productInfo);
            } else {
                mapProducts.put(productInfo.id, productInfo);
            }
        }
    }

    /**
     * Returns null for an id whose details have not been loaded; callers check for it.
     */
    public ProductInfo getCartInfo(long id) {
        if (mapProducts.containsKey(id)) {
            return mapProducts.get(id);
        }
        return null;
    }

    public Map<Long, Boolean> getCartBeanMap() {
        return cartBeanMap;
    }

    /**
     * completedAction is handed only to the empty-cart path and to the promotion request, not to
     * the initial cart request.
     */
    void requestCartInfo(Action0 completedAction) {
        submitRequest(OrderCartModel.getCart(), cartBeans -> {
            List<Map<String,Object>> ids=Lists.newArrayList();
            // Both maps are rebuilt from scratch and entries with count 0 or less are skipped; for
            // a cart with A (count 2, chosen) and B (count 0), only A is stored and ids holds one
            // map with productId A and quantity 2.
            cartMap.clear();
            cartBeanMap.clear();
            for (OrderCartBean orderCartBean : cartBeans) {
                if (orderCartBean.getCount() > 0) {
                    cartBeanMap.put(orderCartBean.getProductId(), orderCartBean.getIsChoice());
                    cartMap.put(orderCartBean.getProductId(), orderCartBean.getCount());
                    Map<String,Object> map= Maps.newHashMap();
                    map.put("productId",orderCartBean.getProductId());
                    map.put("quantity",orderCartBean.getCount());
                    ids.add(map);
                }
            }
            // An empty cart clears the list, zeroes the total and runs completedAction through a
            // one-item Observable, which is how the fragment's refresh ends and addMenu runs.
            if (ids.size() == 0) {
                adapter.setNewData(Lists.newArrayList());
                price.onNext(PriceUtil.formatRMB(0L));
                Observable.just("").subscribe(result -> {
                }, throwable -> {
                }, completedAction);//针对刷新完成
                return;
            }
            submitRequest(OrderCartModel.orderCartPromotionProducts(ids),
                    resultId -> {
                        if (resultId.isOk()) {
                            if (adapter != null && resultId.data != null) {
                                List<ProductInfo> listProduct = Lists.newArrayList();
                                List<Long> idProduct = Lists.newArrayList();
                                boolean isRemove = false;
                                // No products returned: local quantities and the server cart are
                                // cleared, and the posted CartAddEvent makes the fragment reload.
                                if (resultId.data.productRespVos == null || resultId.data.productRespVos.size() == 0) {//清空，然后刷新整个界面
                                    cartMap.clear();
                                    submitRequest(OrderCartModel.clearCart(), ok -> EventBus.getDefault().post(new CartAddEvent(-1, 0)));
                                } else {
                                    for (ProductInfo pi : resultId.data.productRespVos) {
                                        int userCount = 0;
                                        if (cartMap.containsKey(pi.id)) {
                                            userCount = cartMap.get(pi.id);
                                        }
                                        // The server quantity wins: local 5 and server 3 sets
                                        // cartMap to 3 and sends setCart(id, 3), with the response
                                        // and any error ignored.
                                        if (userCount != pi.purchaseQuantity) {
                                            cartMap.remove(pi.id);
                                            cartMap.put(pi.id, pi.purchaseQuantity);
                                            submitRequest(OrderCartModel.setCart(pi.id, pi.purchaseQuantity), ok -> {
                                            }, throwable -> {
                                            });//当请求的数量和显示的数量不一致时刷新服务端
                                        }
                                        idProduct.add(pi.id);
                                        listProduct.add(pi);
                                    }
                                    if (isRemove) {// 更新购物车界面中商品数量
                                        submitRequest(OrderCartModel.getCartCount(), count ->
                                                EventBus.getDefault().post(new CartAddEvent(-1, count)));
                                    }
                                }
                                // The list goes to the adapter before its details enter
                                // mapProducts, and the total comes from the server's payAmount
                                // rather than from the adapter's setPrice.
                                adapter.setNewData(listProduct);
                                addInfoMap(listProduct);
                                price.onNext(PriceUtil.formatRMB(resultId.data.payAmount));
                            }
                        } else {
                            // A response that is not ok empties the list, zeroes the total and
                            // reports the server message.
                            adapter.setNewData(Lists.newArrayList());
                            price.onNext(PriceUtil.formatRMB(0L));
                            error.onNext(new RestErrorInfo(resultId.msg));
                        }

                    },
                    throwable -> {
                        adapter.setNewData(Lists.newArrayList());
                        price.onNext(PriceUtil.formatRMB(0L));
                        error.onNext(getError(throwable));
                    }, completedAction);
        }, throwable -> {
            adapter.setNewData(Lists.newArrayList());
            error.onNext(getError(throwable));
        });
    }

    /**
     * Collects selected ids and reports an error if there are none. Any selected product with
     * putWayStatus "0" aborts with an error, and ids without loaded details are skipped; otherwise
     * the found products are delivered once to onNext. For example, with A and B selected and B
     * marked "0", nothing is delivered.
     */
    void checkData(Action1<ArrayList<ProductInfo>> onNext) {
        if (adapter != null && adapter.getItemCount() != 0) {
            List<Long> lists = Lists.newArrayList();
            for (Long key : cartBeanMap.keySet()) {
                if (cartBeanMap.get(key)) {
                    lists.add(key);
                }
            }
            if (lists.isEmpty()) {
                error.onNext(new RestErrorInfo("未选择购买商品"));
                return;
            }
            boolean isOk = false;
            ArrayList<ProductInfo> list = Lists.newArrayList();
            for (Object key : lists) {
                if (!(key instanceof Long)) {
                    continue;
                }
                long id = (long) key;
                ProductInfo productInfo = getCartInfo(id);
                if (productInfo == null) {
                    continue;
                }
                if ("0".equals(productInfo.putWayStatus)) {
                    error.onNext(new RestErrorInfo("商品" + productInfo.productName + "已下架，请重新下单～"));
                    return;
                }
                isOk = true;
                list.add(productInfo);
            }
            if (isOk) {
                if (list.size() == 0) {
                    error.onNext(new RestErrorInfo("购物车是空的～"));
                    return;
                }
                Observable.just(list).subscribe(onNext);
            }
        } else {
            error.onNext(new RestErrorInfo("购物车是空的～"));
        }
    }

    public BehaviorSubject<String> getPrice() {
        return price;
    }

    /**
     * Local entries go before the request is sent, so the selection map no longer holds the id by
     * the time action0 runs on completion; the request is setCart with -1.
     */
    public void remove(long id, Action0 action0) {
        if (cartMap.containsKey(id)) {
            cartMap.remove(id);
        }
        if (cartBeanMap.containsKey(id)) {
            cartBeanMap.remove(id);
        }
        submitRequest(OrderCartModel.setCart(id, -1), e -> {
        }, throwable -> {
        }, action0);
    }

    /**
     * Uses the boolean setCart overload; the flag is stored again only on success, and onNext runs
     * on completion.
     */
    public void changeChoice(long id, boolean b, Action0 onNext) {
        submitRequest(OrderCartModel.setCart(id, b),
                resultId -> cartBeanMap.put(id, b),
                throwable -> {
                }, onNext);
    }

    /**
     * Seeds a missing quantity from the product's purchaseQuantity, or 0 if the product is
     * unknown; negative stored values are returned as 0.
     */
    public int getCount(long id) {
        if (!cartMap.containsKey(id) || cartMap.get(id) == null) {
            cartMap.put(id, getDefaultCount(id));
        }
        Integer integer = cartMap.get(id);
        if (null == integer || integer.intValue() < 0) {
            return 0;
        }
        return integer.intValue();
    }

    private int getDefaultCount(long id) {
        ProductInfo productInfo = getCartInfo(id);
        if (productInfo != null) {
            return productInfo.purchaseQuantity;
        }
        return 0;
    }

    /**
     * Does nothing, not even action0, when the parsed value equals the stored count. Otherwise the
     * new value is stored at once; an empty string stops there, while any other input sends
     * setCart, replaces the local count with the server's on success, and posts the refreshed cart
     * count as a CartAddEvent.
     */
    void setCount(long id, String response, Action0 action0) {
        if (!cartMap.containsKey(id) || cartMap.get(id) == null) {
            cartMap.put(id, getDefaultCount(id));
        }
        int count = cartMap.get(id);
        if (count != Utils.getInteger(response)) {
            ProductInfo productInfo = getCartInfo(id);
            cartMap.put(id, Utils.getInteger(response));
            if (TextUtils.isEmpty(response)) {
            } else {
                int inputCount = Utils.getInteger(response);
                submitRequest(OrderCartModel.setCart(id, inputCount),
                        resultId -> {
                            cartMap.put(id, resultId.getCount());
                            submitRequest(OrderCartModel.getCartCount(), cartCount -> {
                                EventBus.getDefault().post(new CartAddEvent(-1, cartCount));
                            });
                        },
                        throwable -> {
                        }, action0);
            }

        }
    }

    /**
     * True as soon as any product's selection flag is true.
     */
    boolean isProductChoose() {
        for (Long key : cartBeanMap.keySet()) {
            if (cartBeanMap.get(key)) {
                return true;
            }
        }
        return false;

    }
}
