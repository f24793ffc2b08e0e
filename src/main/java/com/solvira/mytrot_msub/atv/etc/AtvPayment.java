package com.solvira.mytrot_msub.atv.etc;

import android.app.Dialog;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;
import com.solvira.mytrot_msub.R;
import com.solvira.mytrot_msub.atv.AtvBase;
import com.solvira.mytrot_msub.common.InterfaceSet;
import com.solvira.mytrot_msub.util.Alert;
import com.solvira.mytrot_msub.util.FormatUtil;
import com.solvira.mytrot_msub.util.SPUtil;
import com.solvira.mytrot_msub.widget.ItemPayment;
import com.solvira.mytrot_msub.widget.ItemPaymentDev;

import org.json.JSONObject;

/**
 * Payment screen, opened from AtvMore (the pay row and the auto-ticket prompt). The products are the
 * ones the app config stores (SPU_K_AD_REMOVE_INFO, SPU_K_PRODUCT_AUTO_TICKET_INFO): an ItemPayment row
 * each (sku, name, price), or an ItemPaymentDev row for a product that carries a description. A tap
 * on a row asks the store for the purchase; an unpaid answer is only reported, and only a paid one
 * records the item.
 */
public class AtvPayment extends AtvBase {
    public LinearLayout _baseItems = null;
    public TextView _txtNoData = null;

    @Override
    public void setView() {
        setView(R.layout.atv_payment);
    }

    @Override
    public void findView() {
        _baseItems = (LinearLayout)findViewById(R.id.baseItems);
        _txtNoData = (TextView)findViewById(R.id.txtNoData);
    }

    @Override
    public void init() {
        _txtTopTitle.setText("상품 결제");

        InterfaceSet.OnClickJsonListener listener = new InterfaceSet.OnClickJsonListener() {
            @Override
            public void onClick(View view, int i, JSONObject product) {
                purchase(product);
            }
        };

        // The array order is the row order: the ad-removal product first, then the auto-ticket
        // product.
        for (String key : new String[]{"SPU_K_AD_REMOVE_INFO", "SPU_K_PRODUCT_AUTO_TICKET_INFO"}) {
            // A product absent from storage reads as an empty SKU through the null-safe getter, so
            // the next check skips it.
            JSONObject product = SPUtil.getInstance().readJSONObject(this, "spu.pn.user", key);
            // 상품 코드가 없는 설정은 판매하지 않는 상품
            if (FormatUtil.isNullorEmpty(MediaSessionCompat.getString(product, "sku"))) continue;

            // A non-empty description selects the ItemPaymentDev row instead of ItemPayment.
            if (FormatUtil.isNullorEmpty(MediaSessionCompat.getString(product, "description"))) {
                ItemPayment item = new ItemPayment(this);
                item.setData(product);
                item.setOnClickViewListener(listener);
                _baseItems.addView(item);
            } else {
                ItemPaymentDev item = new ItemPaymentDev(this);
                item.setData(product);
                item.setOnClickViewListener(listener);
                _baseItems.addView(item);
            }
        }
        // The no-data text shows only when neither product had a SKU.
        _txtNoData.setVisibility(_baseItems.getChildCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void configureListener() {
    }

    private void purchase(JSONObject product) {
        String sku = MediaSessionCompat.getString(product, "sku");
        // There is no message, and the one-argument form makes the dialog non-cancelable, so it
        // stays until the purchase result arrives.
        final Dialog dialog = MediaSessionCompat.show(this, null);
        BillingStandIn.purchase(sku, new BillingStandIn.PurchaseListener() {
            @Override
            public void onPurchaseResult(String sku, boolean paid) {
                // The dialog is closed before either outcome, so it never sits under the result
                // alert.
                MediaSessionCompat.dismiss(dialog);
                if (!paid) {
                    new Alert().showAlert(AtvPayment.this, "결제가 완료되지 않았습니다.");
                    return;
                }
                // 결제된 광고 제거 상품만 보유 상태로 기록 (AtvMore의 보유 상품 확인과 같은 값)
                if (sku.contains("remove_ad")) {
                    SPUtil.getInstance()._isHaveAdRemoveItem = -1;
                    SPUtil.getInstance().writeBoolean(AtvPayment.this, "spu.pn.sys", "SPU_K_IS_HAVE_AD_REMOVE_ITEM", true);
                }
                // Any other paid SKU, such as the auto-ticket product, reaches this alert without
                // anything being written locally.
                new Alert().showAlert(AtvPayment.this, "결제가 완료되었습니다.");
            }
        });
    }
}
