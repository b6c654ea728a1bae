/*
 * Shows one verify order: its card list, order fields, a per-product summary and a QR code built
 * from its write-off code. onAttach sets up the view model and reads the order id from the
 * "KEY_ID" extra, defaulting to 0. onViewCreated binds the views and adapter, requests the order
 * detail and then registers the observer. The observer fills the screen and passes the write-off
 * code to setQRCode, which builds the bitmap on an IO thread and sets it on the main thread.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uuzuche.lib_zxing.QRCodeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel.AwardVerifyViewModel;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.OneItemViewHolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VerifyCodeFragment extends BaseLiveDataFragment<AwardVerifyViewModel>{
    private RecyclerView recyclerView;
    private CommonAdapter mAdapter;
    private int page = 1;
    private final int PAGING_LIMIT_COUNT = 10;
    private ImageView ivVerifyCode;
    private TextView tvVerifyOrderNo;
    private TextView tvGenerateTime;
    private TextView tvVerifyDealer;
    private TextView tvTotalVerifyCount;
    private LinearLayout llVerifyAwards;

    /**
     * Order id read in onAttach and sent with the detail request.
     */
    private long id;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AwardVerifyViewModel.class, getClass().getName());
        id = getIntent().getLongExtra("KEY_ID",0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_verify_order_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("核销码");
        recyclerView = findViewById(R.id.recycler_award);
        ivVerifyCode = findViewById(R.id.iv_verify_code);
        tvVerifyOrderNo = findViewById(R.id.tv_verify_order_no);
        tvGenerateTime = findViewById(R.id.tv_generate_time);
        tvTotalVerifyCount = findViewById(R.id.tv_total_verify_count);
        tvVerifyDealer = findViewById(R.id.tv_verify_dealer);
        llVerifyAwards = findViewById(R.id.ll_verify_awards);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row shows the award content, card type text and bottle code of one card.
        mAdapter = new CommonAdapter<AwardCardInfoEntity>(R.layout.item_verify_code_layout,(helper,item)->{
            helper.setText(R.id.tv_award_content, item.getVerifyOrderDetailAwardContent())
                    .setText(R.id.tv_award_card_type_content,item.getCardTypeContent())
                    .setText(R.id.tv_botCode_content,item.getBotcode());
        });
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),recyclerView));
        // The request is sent before the observer is registered; LiveData gives a newly registered
        // active observer its latest value, so a result set in between still arrives.
        getData();
        setData();
    }

    private void getData(){
        setProgressVisible(true);
        mViewModel.findVerifyOrderDetail(id, null);
    }

    private void setData(){
        mViewModel.getVerifyOrderDetail.observe(this,entity->{
        setProgressVisible(false);
            // A null result only hides the progress indicator.
            if(entity == null){return;}
            mAdapter.setNewData(entity.getCardList());
            tvVerifyOrderNo.setText(entity.getOrderNo());
            tvGenerateTime.setText(entity.getWriteOffTime());
            tvVerifyDealer.setText(entity.getDealerName());
            tvTotalVerifyCount.setText(""+entity.getCount());
            // Clearing first keeps repeated results from stacking duplicate product rows.
            llVerifyAwards.removeAllViews();
            // One row per product, shown as name, "*" and count, for example "Tea*2".
            for (ProductInfo info : entity.getProductInfoList()){
                OneItemViewHolder.createViewWithoutMargin(llVerifyAwards)
                        .setTitleTextColor(R.color.color_333333)
                        .setTitle("核销奖品")
                        .setContent(info.getProductName()+"*"+info.getCount());
            }
            // An empty write-off code leaves the QR image as it was.
            if (entity.getWriteOffCode().isEmpty()){
                return;}
            // The launcher icon is passed to the QR builder as its logo.
            Drawable d= getContext().getDrawable(R.mipmap.ic_launcher);
            setQRCode(entity.getWriteOffCode(),ivVerifyCode,d);
        });
    }



    private void setQRCode(final String qrCode, final ImageView ivVerifyCode, final Drawable drawable) {
        // Because of subscribeOn the map step runs on the IO scheduler, and observeOn delivers the
        // bitmap on the main thread, where the ImageView is updated.
        Observable.just(qrCode).map(new Func1<String, Bitmap>() {
            @Override
            public Bitmap call(String str) {
                Bitmap logo = drawableToBitmap(drawable);
                // Builds a 300 by 300 code drawn in the primary color.
                Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(str, 300, 300
                        ,getColors(R.color.colorPrimary),0,logo);
                return bitmap;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // A null bitmap leaves the image view unchanged.
                if (bitmap == null) {return;}
                ivVerifyCode.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            //ARGB_8888可以清晰的显示图片
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Setting the bounds to the whole canvas makes the drawable fill the new bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        }
    }

}
