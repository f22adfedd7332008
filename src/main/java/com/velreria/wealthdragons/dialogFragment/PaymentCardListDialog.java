/*
 * Pays with a card already stored in AppPreferences, and also refreshes those stored cards from
 * the server. The list is drawn at once from the stored cards and drawn again when the server list
 * arrives. Pay sends the selected card's id to a saved card route chosen by item type, then hands
 * the request to PayDialogFragment.callPaymentApi, so success and error handling match the new
 * card dialog. With no cards, or when New card is pressed, this dialog is replaced by a
 * PayDialogFragment marked as coming from the list, whose Cancel reopens a new list. The static
 * callCardListApi is also used by PayDialogFragment after a payment that saved a card.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.PaymentListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.models.CreditCard;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Constants;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pays for an item or a digital coaching plan ("Expert") with one of the saved cards, or moves on
 * to a new card.
 */
public class PaymentCardListDialog extends DialogFragment implements PaymentListAdapter.ClickListner {
    private Context mContext;
    private String mItemId;
    private String mItemType;
    private String mEclassId;
    private RecyclerView mRecyclerView;
    private PaymentListAdapter mAdapter;
    /**
     * Adapter index of the chosen card; it is set by ClickItemListner and reset to 0 whenever the
     * list is rebuilt, so the first card is the default choice.
     */
    private int mSelectedPosition;
    private View mProgressBar;

    public static PaymentCardListDialog newInstance(String itemId, String itemType, String eclassId) {
        Bundle args = new Bundle();
        args.putString(Constants.ITEM_ID, itemId);
        args.putString(Constants.ITEM_TYPE, itemType);
        args.putString(Constants.ECLASSES_VIDEO_ID, eclassId);
        PaymentCardListDialog fragment = new PaymentCardListDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemId = getArguments().getString(Constants.ITEM_ID);
        mItemType = getArguments().getString(Constants.ITEM_TYPE);
        mEclassId = getArguments().getString(Constants.ECLASSES_VIDEO_ID);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_payment_card_list, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The stored cards are shown at once; after the server answers and AppPreferences is
        // updated, the list is rebuilt only if the dialog is still added.
        setCards();
        callCardListApi(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    setCards();
            }
        });
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayClick();
            }
        });
        view.findViewById(R.id.btn_new_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPayDialog();
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("cancelled <b>Payment</b> from card list");
                dismiss();
            }
        });
        return view;
    }

    /**
     * Each rebuild makes a new adapter over a new ArrayList holding the stored cards and resets
     * the selection, because an index from the old list may not match the new one.
     */
    private void setCards() {
        mSelectedPosition = 0;
        mAdapter = new PaymentListAdapter(mContext, new ArrayList<>(AppPreferences.getCreditCardList()), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void onPayClick() {
        // With no cards to choose from, Pay behaves like New card.
        if (mAdapter.getItemCount() == 0) {
            openPayDialog();
            return;
        }
        Map<String, String> params = Utils.getParams(false);
        // Uses the last tapped position, or 0 when no card was tapped since the last rebuild.
        params.put(Keys.CARD_ID, mAdapter.getItem(mSelectedPosition).getId());
        String url;
        // "Expert" pays for a digital coaching plan with EXPERT_ID; every other type goes to the
        // item route with the item id, the type and the e-class id when there is one.
        if (Constants.TYPE_EXPERT.equals(mItemType)) {
            url = Api.JOIN_DIGITAL_PAYMENT_SAVE_CARD_API;
            params.put(Keys.EXPERT_ID, mItemId);
        } else {
            url = Api.PAYMENT_THORUGH_CARD_LIST_API;
            params.put(Keys.ITEM_ID, mItemId);
            params.put(Keys.ITEM_TYPE, mItemType);
            if (mEclassId != null)
                params.put(Keys.ECLASS_ID, mEclassId);
        }
        Utils.callEventLogApi("clicked <b>Pay</b> with saved card for <b>" + mItemType + "</b>");
        // The isCardSaved argument is false because no new card is stored here, so success does
        // not reload the card list.
        PayDialogFragment.callPaymentApi(this, url, params, mProgressBar, false);
    }

    private void openPayDialog() {
        // Passing true for isPaymentCardListDialog makes the new dialog's Cancel return to a fresh
        // list. It is shown before dismiss() while this fragment still has its manager.
        PayDialogFragment dialog = PayDialogFragment.newInstance("Ruppee", false, true, mItemId, mItemType, mEclassId);
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "dialog");
        dismiss();
    }

    @Override
    public void ClickItemListner(CreditCard creditCard, int pos) {
        // Only records the choice; the payment starts when Pay is pressed.
        mSelectedPosition = pos;
    }

    @Override
    public void onItemDelete(int pos) {
    }

    /**
     * Loads the saved cards into AppPreferences, then runs onLoaded if given.
     */
    static void callCardListApi(final Runnable onLoaded) {
        // The answer must be a JSON object with a "CardDetails" array, which Gson maps to
        // CreditCard objects. Any parse failure is printed and leaves the stored list and onLoaded
        // untouched; a network error is likewise only printed.
        StringRequest request = new StringRequest(Request.Method.POST, Api.PAYMENT_CARD_LIST, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    List<CreditCard> cards = new Gson().fromJson(new JSONObject(response).getJSONArray("CardDetails").toString(),
                            new TypeToken<List<CreditCard>>() {
                            }.getType());
                    AppPreferences.setCreditCardList(cards);
                    if (onLoaded != null)
                        onLoaded.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return Utils.getParams(false);
            }
        };
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(request);
    }
}
