/*
 * Lists the user's saved payment cards and lets the user delete one. onCreateView starts
 * callExistingCardListApi, and its response is parsed in setCardListInAppPreferences into
 * CreditCard objects. These are stored in AppPreferences and shown through CardItemListAdapter, or
 * the no-card view is shown when the list is empty or absent. The adapter calls back onItemDelete,
 * which sends the delete request and removes the row at once, without waiting for the server.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.adapters.CardItemListAdapter;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.CreditCard;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CardItemListFragment extends BaseFragment implements CardItemListAdapter.OnListItemClicked {

   private RecyclerView mRecycleview;
   /**
    * The adapter is given this instance, so the positions it reports in onItemDelete index into
    * this list.
    */
   private List<CreditCard> mCreditCard = new ArrayList<>();
   private LinearLayout mProgressBar;
   private CardItemListAdapter mCardItemListAdapter;
   private LinearLayout mNoCardFound;
   private Context mContext;

   public static CardItemListFragment newInstance() {
      Bundle args = new Bundle();
      CardItemListFragment fragment = new CardItemListFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      mContext = context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater,
                            @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_card_list, container, false);
      mRecycleview = (RecyclerView) view.findViewById(R.id.recycler_view);
      mProgressBar = (LinearLayout) view.findViewById(R.id.progressBar);
      mNoCardFound = (LinearLayout) view.findViewById(R.id.no_data);
      callExistingCardListApi();
      // Built with the SDK's application context rather than mContext; it is set after the request
      // starts, which works because the response arrives later on the main thread.
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(FacebookSdk.getApplicationContext());
      mRecycleview.setLayoutManager(mLayoutManager);
      return view;
   }

   /**
    * The response is ignored; on a network or server error the error is shown and the list is
    * loaded again, so the card reappears.
    */
   private void deleteCreditCardDetails(final CreditCard creditCard) {
      StringRequest mDeleteCardApiRequest = new StringRequest(Request.Method.POST,
              Api.DELETE_CARD, new Response.Listener<String>() {
         @Override
         public void onResponse(String response) {
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError volleyError) {
            volleyError.printStackTrace();
            Utils.showNetworkError(getContext(), volleyError);
            callExistingCardListApi();
         }
      }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new ArrayMap<>();
            // Only the card id is sent; unlike the list request, no Utils.getParams fields are
            // added.
            params.put("card_id", creditCard.getId());
            return params;
         }
      };
      WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mDeleteCardApiRequest);
   }

   private void callExistingCardListApi() {
      // Shown on every load, including the reload after a failed delete.
      mProgressBar.setVisibility(View.VISIBLE);
      StringRequest mPaymentApiRequest = new StringRequest(Request.Method.POST,
              Api.PAYMENT_CARD_LIST, new Response.Listener<String>() {
         @Override
         public void onResponse(String String) {
            try {
               // Hidden before parsing, so the bar goes away even when the body cannot be parsed.
               mProgressBar.setVisibility(View.GONE);
               setCardListInAppPreferences(String);
            } catch (Exception e) {
               mProgressBar.setVisibility(View.GONE);
               e.printStackTrace();
            }
         }
      }, new Response.ErrorListener() {
         @Override
         public void onErrorResponse(VolleyError volleyError) {
            mProgressBar.setVisibility(View.GONE);
            volleyError.printStackTrace();
            Utils.showNetworkError(getContext(), volleyError);
         }
      }) {
         @Override
         protected Map<String, String> getParams() throws AuthFailureError {
            return Utils.getParams(false);
         }
      };
      WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(mPaymentApiRequest);
   }

   private void setCardListInAppPreferences(String paymentResponse) {
      // An empty body changes nothing: neither the list nor the no-card view is shown.
      if (!TextUtils.isEmpty(paymentResponse)) {
         try {
            JSONObject paymentJsonResponseObject = new JSONObject(paymentResponse);
            Gson gson = new Gson();
            // Expects a top-level "CardDetails" array; if the key is missing, a JSONException is
            // thrown and caught below, and the screen stays as it was.
            List<CreditCard> cardDetails = gson.fromJson(paymentJsonResponseObject.getJSONArray("CardDetails").toString(),
                    new TypeToken<List<CreditCard>>() {
                    }.getType());
            // Stored before the size check, so an empty list is saved as well.
            AppPreferences.setCreditCardList(cardDetails);
            if (cardDetails != null) {
               if (cardDetails.size() > 0) {
                  // Replaces any cards already held, so a second load does not add them again.
                  mCreditCard.clear();
                  mCreditCard.addAll(cardDetails);
                  // Each load creates a new adapter over the same mCreditCard list.
                  mCardItemListAdapter = new CardItemListAdapter(getContext(), mCreditCard, this);
                  mRecycleview.setAdapter(mCardItemListAdapter);
               } else {
                  mNoCardFound.setVisibility(View.VISIBLE);
               }
            } else {
               mNoCardFound.setVisibility(View.VISIBLE);
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   @Override
   public void onItemDelete(int position) {
      // The card is read before the row is removed, so the request goes for the card that was
      // clicked and not for the one that moves into its position.
      deleteCreditCardDetails(mCreditCard.get(position));
      mCardItemListAdapter.removeItem(position);
   }
}
