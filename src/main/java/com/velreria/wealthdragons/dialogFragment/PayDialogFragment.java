/*
 * Collects a card number, expiry month and year and CVV, and posts them to one of three payment
 * APIs chosen by the item type: the subscription route, the digital coaching join route for
 * "Expert", or the item purchase route for any other type. newInstance packs the arguments,
 * onCreate copies them into fields, and onPayClick reads those fields when Pay is pressed.
 * callPaymentApi and onPaymentResponse are static so that PaymentCardListDialog can reuse the same
 * request and answer handling for saved card payments. On success they broadcast that payment
 * finished, dismiss the dialog and show a thank-you alert whose OK broadcasts a reload request.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Card entry for buying an item, a digital coaching plan ("Expert") or the subscription.
 */
public class PayDialogFragment extends DialogFragment {
    private Context mContext;
    private String mCurrency;
    private String mItemId;
    private String mItemType;
    private String mEclassId;
    /**
     * True when this dialog replaced the saved card list; Cancel then brings a fresh list back
     * before closing.
     */
    private boolean mIsPaymentCardListDialog;
    private EditText mEtCardNumber, mEtMonth, mEtYear, mEtCvv;
    private CheckBox mCbSaveCard;
    private View mProgressBar;

    /**
     * The values go into the arguments bundle so they survive fragment recreation; onCreate reads
     * them back under the same Constants keys.
     */
    public static PayDialogFragment newInstance(String currency, boolean isLoginActivity, boolean isPaymentCardListDialog,
                                                String itemId, String itemType, String eclassId) {
        Bundle args = new Bundle();
        args.putString(Constants.CURRENCY, currency);
        args.putBoolean(Constants.IS_PAYMENT_CARD_LIST_DIALOG, isPaymentCardListDialog);
        args.putString(Constants.ITEM_ID, itemId);
        args.putString(Constants.ITEM_TYPE, itemType);
        args.putString(Constants.ECLASSES_VIDEO_ID, eclassId);
        PayDialogFragment fragment = new PayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for hiding the keyboard and building alerts in onPayClick.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment being made through newInstance, because without an arguments
        // bundle getArguments() returns null.
        mCurrency = getArguments().getString(Constants.CURRENCY);
        mIsPaymentCardListDialog = getArguments().getBoolean(Constants.IS_PAYMENT_CARD_LIST_DIALOG);
        mItemId = getArguments().getString(Constants.ITEM_ID);
        mItemType = getArguments().getString(Constants.ITEM_TYPE);
        mEclassId = getArguments().getString(Constants.ECLASSES_VIDEO_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pay, container, false);
        mEtCardNumber = view.findViewById(R.id.et_card_number);
        mEtMonth = view.findViewById(R.id.et_card_month);
        mEtYear = view.findViewById(R.id.et_card_year);
        mEtCvv = view.findViewById(R.id.et_card_cvv);
        mCbSaveCard = view.findViewById(R.id.cb_save_card);
        mProgressBar = view.findViewById(R.id.progress_bar);
        // The subscription is charged through its own route, which keeps no card.
        mCbSaveCard.setVisibility(Constants.SUBSCRIPTION.equals(mItemType) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("cancelled <b>Payment</b>");
                // The list dialog is shown before dismiss() runs, while this fragment still
                // reaches its fragment manager, and it is not cancelable, so only its own buttons
                // close it.
                if (mIsPaymentCardListDialog) {
                    PaymentCardListDialog dialog = PaymentCardListDialog.newInstance(mItemId, mItemType, mEclassId);
                    dialog.setCancelable(false);
                    dialog.show(getFragmentManager(), "dialog");
                }
                dismiss();
            }
        });
        return view;
    }

    private void onPayClick() {
        Utils.hideKeyboard(mContext);
        String cardNumber = mEtCardNumber.getText().toString().trim();
        String month = mEtMonth.getText().toString().trim();
        String year = mEtYear.getText().toString().trim();
        String cvv = mEtCvv.getText().toString().trim();
        // Fields are checked in screen order and only the first empty one is reported. For
        // example, with the card number filled and both month and year blank, the message is
        // error_card_month_blank. Beyond emptiness no format check is made; trimmed values are
        // sent as typed.
        int error = TextUtils.isEmpty(cardNumber) ? R.string.error_card_number_blank
                : TextUtils.isEmpty(month) ? R.string.error_card_month_blank
                : TextUtils.isEmpty(year) ? R.string.error_card_year_blank
                : TextUtils.isEmpty(cvv) ? R.string.error_card_cvv_blank : 0;
        if (error != 0) {
            Utils.showAlertDialog(mContext, getString(R.string.error), getString(error), getString(R.string.okay_text), false, true);
            return;
        }
        // Starts from the app's common parameter map and adds the card fields to it.
        Map<String, String> params = Utils.getParams(false);
        params.put(Keys.CARD_NUMBER, cardNumber);
        params.put(Keys.CARD_MONTH, month);
        params.put(Keys.CARD_YEAR, year);
        params.put(Keys.CARD_CVV, cvv);
        // Currency is sent only when one was given to newInstance.
        if (mCurrency != null)
            params.put(Keys.CURRENCY, mCurrency);
        String url;
        if (Constants.SUBSCRIPTION.equals(mItemType)) {
            url = Api.SUBSCRIPTION_PAYMENT_API;
        } else {
            // The save flag goes as "1" or "0" and is sent only on the item and expert routes, the
            // ones where the checkbox is visible.
            params.put(Keys.SAVE_CARD, mCbSaveCard.isChecked() ? "1" : "0");
            if (Constants.TYPE_EXPERT.equals(mItemType)) {
                url = Api.JOIN_DIGITAL_PAYMENT_API;
                params.put(Keys.EXPERT_ID, mItemId);
            } else {
                url = Api.ITEM_PURCHASE_API;
                params.put(Keys.ITEM_ID, mItemId);
                params.put(Keys.ITEM_TYPE, mItemType);
                if (mEclassId != null)
                    params.put(Keys.ECLASS_ID, mEclassId);
            }
        }
        Utils.callEventLogApi("clicked <b>Pay</b> for <b>" + mItemType + "</b>");
        // The checkbox state is passed on so that a successful payment that saved the card reloads
        // the stored card list.
        callPaymentApi(this, url, params, mProgressBar, mCbSaveCard.isChecked());
    }

    /**
     * Posts a payment. A "success" answer closes the dialog; any other answer is shown as the
     * app's alert and leaves the dialog open.
     */
    static void callPaymentApi(final DialogFragment dialog, String url, final Map<String, String> params,
                               final View progressBar, final boolean isCardSaved) {
        // The progress bar stays visible until one of the two listeners below hides it.
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                // The answer can arrive after the dialog was dismissed or its activity went away;
                // the progress bar is hidden either way, but the answer is handled only while the
                // dialog is still added.
                if (dialog.isAdded()) {
                    onPaymentResponse(dialog, response, isCardSaved);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                error.printStackTrace();
                if (dialog.isAdded()) {
                    // A static method has no stored context, so the hosting activity is taken from
                    // the dialog at answer time.
                    Context context = dialog.getActivity();
                    Utils.showAlertDialog(context, context.getString(R.string.error),
                            context.getString(R.string.error_api_try_again), context.getString(R.string.okay_text), false, true);
                }
            }
        }) {
            // Volley calls this when it builds the request body, so the prepared map is sent as
            // form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The request sits on the application-wide queue and is not tied to the dialog's
        // lifecycle, which is why both listeners check isAdded().
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }

    /**
     * Success means the JSON object carries a non-empty string under Keys.SUCCESS. optString
     * returns an empty string when that field is absent, so any other object counts as a decline.
     */
    private static void onPaymentResponse(DialogFragment dialog, String response, boolean isCardSaved) {
        Context context = dialog.getActivity();
        try {
            String message = new JSONObject(response).optString(Keys.SUCCESS);
            if (TextUtils.isEmpty(message)) {
                Utils.callEventLogApi("getting <b>Payment</b> declined");
                // The raw answer is first offered to Utils.setErrorDialog; when that returns
                // false, the generic try-again alert is shown. In both cases the dialog stays open
                // for another try.
                if (!Utils.setErrorDialog(response, context)) {
                    Utils.showAlertDialog(context, context.getString(R.string.error),
                            context.getString(R.string.error_api_try_again), context.getString(R.string.okay_text), false, true);
                }
                return;
            }
            Utils.callEventLogApi("<b>Payment</b> done");
            if (isCardSaved) {
                // Reloads the stored cards without a callback, so a later payment can offer the
                // card just saved.
                PaymentCardListDialog.callCardListApi(null);
            }
            // Listeners such as an open detail page hear of the payment before the dialog goes.
            // The thank-you alert is then built on the activity context, which outlives the
            // dialog.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.BROADCAST_PAY_FINSIH));
            dialog.dismiss();
            showDoneAlert(context, context.getString(R.string.thanku), message);
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showAlertDialog(context, context.getString(R.string.error),
                    context.getString(R.string.error_api_try_again), context.getString(R.string.okay_text), false, true);
        }
    }

    /**
     * Its OK asks the screen behind to load again without its cached answer.
     */
    static void showDoneAlert(final Context context, String title, String message) {
        // The alert is not cancelable, so OK is the only way out and its broadcast is sent each
        // time the alert closes; the extra isClearResponse is set to true.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.okay_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(
                                new Intent(Constants.BROADCAST_DISMISS_ALERT_DIALOG).putExtra("isClearResponse", true));
                    }
                })
                .show();
    }
}
