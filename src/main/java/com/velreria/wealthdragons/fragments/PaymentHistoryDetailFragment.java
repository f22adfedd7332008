/*
 * Loads one order's invoice from the invoice endpoint by its order id, shows the date, item,
 * invoice number, prices and optional shipping lines, and wires three icons to open, download or
 * email the invoice PDF. The order id comes in through newInstance's arguments and is read in
 * onCreate. It is sent with both the invoice request and the resend request. The invoice reply is
 * passed to the base class's onGetDataAPIServerResponse, and the showDataOnView override parses it
 * with Gson into PaymentInVoice, keeps it in mPaymentInvoice and binds the views. Downloads run on
 * a DownloadFile task into the public Downloads folder once write-storage permission is held.
 */
package com.velreria.wealthdragons.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.PaymentInVoice;
import com.velreria.wealthdragons.utils.FileDownloader;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;
import com.velreria.wealthdragons.views.WealthDragonTextView;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Show basic info and invoice details
 */

public class PaymentHistoryDetailFragment extends BaseFragment {

    /**
     * Request code passed to requestPermissions when write-storage access is missing; the download
     * itself does not start in that same click.
     */
    public static int REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION = 2;
    private WealthDragonTextView mTvInvoice, mTvPaymentType, mTvPaymentDate, mTvPaymentConfirm, mTvPaymentPrice, mTvPaymentTotalPrice, mTvShippingTitle,
            mTvShippingAddress, mTvShippingTown, mTvShippingPhn;
    /**
     * mProgressBar covers the invoice load and mProgress_bar covers the email resend, so each
     * request hides only its own indicator.
     */
    private LinearLayout mProgressBar, mProgress_bar;
    private ImageView mPdfViewer,mPdfMailer,mPdfDownloader;
    private Context mContext;
    private String mOrderId;
    /**
     * Rebuilt on each bind that has a town, county or zip code; addComa appends into it, so it
     * must be created before addComa runs.
     */
    private StringBuilder mShippingTown = null;
    /**
     * Last parsed invoice, set in handleDashBoardResponse; the no-argument saveFile reads it, so
     * an invoice must be loaded first.
     */
    private PaymentInVoice mPaymentInvoice = null;

    /**
     * The order id is stored under "ORDER_DATA", the key onCreate reads; creating the fragment any
     * other way leaves getArguments null there.
     */
    public static PaymentHistoryDetailFragment newInstance(String order_id) {
        Bundle args = new Bundle();
        args.putString("ORDER_DATA", order_id);
        PaymentHistoryDetailFragment fragment = new PaymentHistoryDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getArguments().getString("ORDER_DATA");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_payment_history_detail, container, false);
        Utils.callEventLogApi("opened <b>Payment History Detail </b> page");
        mTvPaymentTotalPrice = (WealthDragonTextView) view.findViewById(R.id.tv_total_price);
        mTvPaymentPrice = (WealthDragonTextView) view.findViewById(R.id.tv_price);
        mTvInvoice = (WealthDragonTextView) view.findViewById(R.id.tv_invoice);
        mTvPaymentType = (WealthDragonTextView) view.findViewById(R.id.tv_member_type);
        mTvPaymentConfirm = (WealthDragonTextView) view.findViewById(R.id.tv_payment_confirm);
        mTvPaymentDate = (WealthDragonTextView) view.findViewById(R.id.tv_date);
        mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
        mTvShippingTitle = (WealthDragonTextView) view.findViewById(R.id.tv_shipping);
        mTvShippingAddress = (WealthDragonTextView) view.findViewById(R.id.tv_shipping_address);
        mTvShippingTown = (WealthDragonTextView) view.findViewById(R.id.tv_shipping_town);
        mTvShippingPhn = (WealthDragonTextView) view.findViewById(R.id.tv_shipping_phone);
        mPdfDownloader = (ImageView) view.findViewById(R.id.iv_download);
        mPdfViewer = (ImageView) view.findViewById(R.id.iv_view);
        mPdfMailer = (ImageView) view.findViewById(R.id.iv_mail);
        mProgress_bar = (LinearLayout) view.findViewById(R.id.progress_bar);
        // The invoice request fires on every view creation, so returning to this fragment reloads
        // the data; it relies on mProgressBar, which is bound just above.
        callPaymentInVoice();
        return view;
    }

    public void callPaymentInVoice() {
        mProgressBar.setVisibility(View.VISIBLE);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Api.INVOICE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The progress bar is hidden before handling, so it stays hidden even
                            // if parsing or binding throws; the catch hides it again, logs the
                            // error event and prints the exception instead of letting it
                            // propagate.
                            mProgressBar.setVisibility(View.GONE);
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            mProgressBar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>payment history</b> error in api");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>payment history</b> error in api");
                error.printStackTrace();
                // On a network failure the code only logs the event and shows the shared error;
                // the views keep whatever they held before.
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Common params from Utils.getParams(false) plus the order id; the resend request
                // sends the same shape.
                Map<String, String> params = Utils.getParams(false);
                params.put("order_id", mOrderId);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(strRequest);
    }

    @Override
    public void showDataOnView(String response) {
        super.showDataOnView(response);

        // An empty response is ignored. A reply with a non-empty "success" field returns without
        // binding, and any other JSON object is parsed as an invoice. Text that is not a JSON
        // object is caught and only printed.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (!TextUtils.isEmpty(jsonObject.optString("success"))) {
                    return;
                } else {
                    handleDashBoardResponse(response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleDashBoardResponse(String response) {
        Gson gson = new Gson();
        final PaymentInVoice paymentInVoice = gson.fromJson(response, PaymentInVoice.class);
        // Kept so the no-argument saveFile can download later without access to the listeners'
        // captured copy.
        mPaymentInvoice = paymentInVoice;
        setDataOnView(paymentInVoice);
    }

    private void setDataOnView(final PaymentInVoice paymentInVoice) {
        mTvPaymentDate.setText(paymentInVoice.getDate());
        mTvPaymentType.setText(paymentInVoice.getItem_name());
        mTvInvoice.setText(getString(R.string.invoice) + " " + paymentInVoice.getInvoice_id());
        // Total and line price both show the currency icon followed by the price, e.g. "£" and
        // "49.00" give "£49.00"; the confirmation line puts the payment_confirm string and a space
        // in front of the same text.
        mTvPaymentTotalPrice.setText(paymentInVoice.getCurrencyIcon() + paymentInVoice.getPrice());
        mTvPaymentPrice.setText(paymentInVoice.getCurrencyIcon() + paymentInVoice.getPrice());
        mTvPaymentConfirm.setText(getString(R.string.payment_confirm) + " " + paymentInVoice.getCurrencyIcon() + paymentInVoice.getPrice());

        // The title shows whenever the flag is set; each shipping line is switched to visible only
        // when its own value is non-empty.
        if (paymentInVoice.isShippingDetailsVisible()) {
            mTvShippingTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(paymentInVoice.getShipping_address())) {
                mTvShippingAddress.setVisibility(View.VISIBLE);
                mTvShippingAddress.setText(paymentInVoice.getShipping_address());
            }
            if (!TextUtils.isEmpty(paymentInVoice.getShipping_town()) || !TextUtils.isEmpty(paymentInVoice.getShipping_county()) || !TextUtils.isEmpty(paymentInVoice.getShipping_zipcode())) {
                mTvShippingTown.setVisibility(View.VISIBLE);
                // Example: town "Leeds", county "Yorkshire" and zip "LS1" give "Leeds, Yorkshire,
                // LS1"; an empty town or county is skipped together with its separator.
                mShippingTown = new StringBuilder();
                addComa(paymentInVoice.getShipping_town());
                addComa(paymentInVoice.getShipping_county());
                mTvShippingTown.setText(mShippingTown + paymentInVoice.getShipping_zipcode());
            }
            if (!TextUtils.isEmpty(paymentInVoice.getShipping_phone())) {
                mTvShippingPhn.setVisibility(View.VISIBLE);
                mTvShippingPhn.setText("Phone: " + paymentInVoice.getShipping_phone());
            }
        }

        // Each listener captures this invoice, so a later bind replaces the listeners with
        // handlers for the new invoice.
        mPdfViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!TextUtils.isEmpty(paymentInVoice.getPdf_file())) {
                    Utils.callEventLogApi("opened <b>" + paymentInVoice.getPdf_file() + " document</b>");
                    Utils.openDocument(paymentInVoice.getPdf_file(), mContext);
                } else {
                    Toast.makeText(mContext, "No invoice available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPdfDownloader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(paymentInVoice.getPdf_file())) {
                    Utils.callEventLogApi("opened <b>" + paymentInVoice.getPdf_file() + " document</b>");
                    // Without WRITE_EXTERNAL_STORAGE the click only asks for it under
                    // REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION; when the permission is
                    // already granted, the download starts at once.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL_STORAGE_PERMISSION);
                    } else {
                        saveFile(paymentInVoice);
                    }
                } else {
                    Toast.makeText(mContext, "No Invoice available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPdfMailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An email resend needs both a PDF and an email address on the invoice; each
                // missing value gets its own toast.
                if (!TextUtils.isEmpty(paymentInVoice.getPdf_file())) {
                    if (!TextUtils.isEmpty(paymentInVoice.getEmail())) {
                        Utils.callEventLogApi("clicked <b>Email Icon</b> in payment history detail");
                        ResendInvoice();
                    } else {
                        Toast.makeText(mContext, "No Email available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "No Invoice available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Public entry that downloads mPaymentInvoice, the last parsed invoice; calling it before any
     * reply has been bound passes null on.
     */
    public void saveFile() {
        saveFile(mPaymentInvoice);
    }

    private void saveFile(final PaymentInVoice paymentInVoice) {
        Toast.makeText(mContext, "Downloading Invoice", Toast.LENGTH_SHORT).show();
        StringBuilder filename = new StringBuilder();
        // The filename is "Invoice" plus the invoice id plus ".pdf", so id "1042" gives
        // "Invoice1042.pdf"; with no id, the current epoch milliseconds take the id's place.
        if (!TextUtils.isEmpty(paymentInVoice.getInvoice_id())) {
            filename.append("Invoice");
            filename.append(paymentInVoice.getInvoice_id());
            filename.append(".pdf");
        } else {
            filename.append("Invoice");
            filename.append(System.currentTimeMillis());
            filename.append(".pdf");
        }
        // Arguments go in a fixed order, PDF URL first and file name second, matching the indexes
        // read in doInBackground.
        new PaymentHistoryDetailFragment.DownloadFile().execute(paymentInVoice.getPdf_file(), filename.toString());
    }

    /**
     * Runs the download off the main thread; it returns nothing, so no completion or failure
     * reaches the UI from here.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // The target is the shared public Downloads directory, joined with the name built in
            // saveFile.
            String extStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
            try {

                File file = new File(extStorageDirectory, fileName);
                FileDownloader.downloadFile(fileUrl, file, getContext());

            } catch (Exception e) {
                // Any failure during the download is only printed.
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Appends a non-empty part followed by ", " so that the zip code appended afterward ends the
     * line; null or empty parts add nothing.
     */
    private void addComa(String string) {
        if (!TextUtils.isEmpty(string)) {
            mShippingTown.append(string);
            mShippingTown.append(", ");
        }
    }

    /**
     * Posts the same order id to the resend endpoint. The success toast is shown before the reply
     * is read, and the reply is then passed to onGetDataAPIServerResponse like the invoice reply.
     */
    public void ResendInvoice() {
        mProgress_bar.setVisibility(View.VISIBLE);
        StringRequest strRequest = new StringRequest(Request.Method.POST, Api.RESEND_INVOICE_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mProgress_bar.setVisibility(View.GONE);
                            Toast.makeText(mContext, "E-mail sent sucessfully", Toast.LENGTH_SHORT).show();
                            onGetDataAPIServerResponse(response);
                        } catch (Exception e) {
                            mProgress_bar.setVisibility(View.GONE);
                            Utils.callEventLogApi("getting <b>resend invoice</b> error in api");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgress_bar.setVisibility(View.GONE);
                Utils.callEventLogApi("getting <b>payment history</b> error in api");
                error.printStackTrace();
                Utils.showNetworkError(mContext, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = Utils.getParams(false);
                params.put("order_id", mOrderId);
                return params;
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(strRequest);
    }
}
