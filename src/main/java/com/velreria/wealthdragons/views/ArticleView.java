/*
 * Renders one course or programme card: onFinishInflate looks up the child views and bind fills
 * them from an Article. In download mode bind shows the title and a banner from a local file.
 * Otherwise it sets the wishlist heart, discount strip, prices, rating and images, copies display
 * flags from the dashboard settings picked by type, and lets showDataOnView turn them into
 * visibilities. Tapping the heart flips the icon and sends an add or remove request through
 * callWishListApi, whose callbacks either confirm the change with broadcasts or undo it. The
 * isWishlistSelected flag is shared by the click handler and those callbacks, so the order in
 * which they read and write it matters.
 */
package com.velreria.wealthdragons.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Api;
import com.velreria.wealthdragons.models.Article;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.models.DashBoardCourseDetails;
import com.velreria.wealthdragons.models.DashBoardCourses;
import com.velreria.wealthdragons.models.DashBoardEpisodeDetails;
import com.velreria.wealthdragons.models.DashBoardMentorDetails;
import com.velreria.wealthdragons.models.DashBoardVideoDetails;
import com.velreria.wealthdragons.models.DashBoardWishList;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * Must be inflated from a layout that contains every child id looked up in onFinishInflate, and
 * bind needs the context to be an Activity.
 */
public class ArticleView extends LinearLayout {

    private ImageView mArticleImage;
    private CircleImageView mMentorImage;
    private ImageView mArticleWishlist;
    /**
     * Remembered from bind so the free labels and the wishlist request's type parameter say
     * Programme or Course.
     */
    private boolean mIsProgramme;
    private RatingBar mRatingBar;
    private WealthDragonTextView mRatingPeople, mArticleTitle, mMentorName, mMentorDetials, mStripFreePaid, mTvCoursePrice;
    private LinearLayout mRatingLayout, mMentorlayout, mRatingTitleBtnLayout;

    /**
     * The display flags are copied from dashboard settings in bind and read only by
     * showDataOnView. isWishlistSelected instead tracks the heart state and is toggled by the
     * click handler and the request callbacks.
     */
    private boolean mIsMentorLayoutVisible, mIsShowCourseName, mIsShowMentorImage, mIsShowMentorTagline, mIsShowMentorName, mIsShowViewDetailBtn, mIsShowRatings, mIsWishlist, isWishlistSelected = false, mIsDownloaded;
    private WealthDragonTextView mTvOriginalPrice, mTvFinalPrice;
    private View mAboveViewDetailBtn, mBelowViewDetailBtn, mBelowRatingStar;
    private FrameLayout mViewButtonLayout;
    private LinearLayout mBuyPriceLayout;
    /**
     * Kept from the constructor. bind casts it to Activity for the image size helpers, and Glide
     * and the toast use it directly.
     */
    private Context mContext;
    /**
     * Id of the last bound article, read by the heart's click handler when it sends the wishlist
     * request.
     */
    private String mItemId;

    public ArticleView(Context context) {
        super(context);
        mContext = context;
    }

    public ArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the layout's children exist. A missing id makes findViewById return null, and
        // the first setter called on that field then throws.
        mMentorImage = (CircleImageView) findViewById(R.id.circle_iv_speaker);
        mMentorName = (WealthDragonTextView) findViewById(R.id.tv_mentor_name);
        mMentorDetials = (WealthDragonTextView) findViewById(R.id.tv_mentor_details);
        mArticleTitle = (WealthDragonTextView) findViewById(R.id.tv_article_title);
        mArticleImage = (ImageView) findViewById(R.id.iv_articleImage);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mRatingPeople = (WealthDragonTextView) findViewById(R.id.tv_bracket_rating);
        mStripFreePaid = (WealthDragonTextView) findViewById(R.id.tv_strip_detail);
        mTvCoursePrice = (WealthDragonTextView) findViewById(R.id.tv_positive_button);
        mBuyPriceLayout = (LinearLayout) findViewById(R.id.ll_price_view);
        mAboveViewDetailBtn = findViewById(R.id.view_above_view_detail_btn);
        mBelowViewDetailBtn = findViewById(R.id.view_below_view_detail_btn);
        mBelowRatingStar = findViewById(R.id.view_below_rating_bar);
        mViewButtonLayout = (FrameLayout) findViewById(R.id.fl_btn_orange);
        mRatingLayout = (LinearLayout) findViewById(R.id.rating_layout);
        mMentorlayout = (LinearLayout) findViewById(R.id.speaker_info);
        mRatingTitleBtnLayout = (LinearLayout) findViewById(R.id.title_rating_btn_container);
        mTvOriginalPrice = (WealthDragonTextView) findViewById(R.id.tv_article_original_price);
        mTvFinalPrice = (WealthDragonTextView) findViewById(R.id.tv_article_final_price);
        mArticleWishlist = (ImageView) findViewById(R.id.iv_add_wishlist);
        // The heart starts visible; showDataOnView or the download branch of bind later shows or
        // hides it.
        mArticleWishlist.setVisibility(VISIBLE);
    }

    /**
     * Can be called again on the same view for another article, so each branch sets the texts and
     * visibilities it relies on. type picks which saved dashboard settings drive visibility (3, 8,
     * 5 or any other value), isProgramme switches labels and the wishlist request type, and
     * isDownload selects the offline layout.
     */
    public void bind(final Article article, LruCache lruCache, int type, boolean isProgramme, boolean isDownload) {
        String mentorName = article.getMentor_name();
        String mentorDetails = article.getPunch_line();
        String title = article.getTitle();
        // Offline mode sets the texts but hides the mentor views, price, ratings, strip, heart and
        // buttons. The banner is read as a local file path. showDataOnView is not called, so the
        // dashboard flags play no part here.
        if (isDownload) {
            // TextUtils.isEmpty is true for both null and empty strings, so either leaves the text
            // the view already had.
            if (!TextUtils.isEmpty(mentorName)) {
                mMentorName.setText(mentorName);
            }
            if (!TextUtils.isEmpty(mentorDetails)) {
                mMentorDetials.setText(mentorDetails);
            }

            if (!TextUtils.isEmpty(title)) {
                mArticleTitle.setText(title);
            }
            mAboveViewDetailBtn.setVisibility(GONE);
            mMentorName.setVisibility(GONE);
            mMentorDetials.setVisibility(GONE);
            mMentorImage.setVisibility(GONE);
            mStripFreePaid.setVisibility(GONE);
            mArticleWishlist.setVisibility(GONE);
            mBuyPriceLayout.setVisibility(GONE);
            mRatingLayout.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(GONE);
            mBelowRatingStar.setVisibility(GONE);
            mViewButtonLayout.setVisibility(GONE);
            // The cast requires mContext to be an Activity. Utils sizes the banner from it, and
            // the online branch applies the same width and height.
            mArticleImage.getLayoutParams().width = (int) Utils.getCourseImageWidth((Activity) mContext);
            mArticleImage.getLayoutParams().height = (int) Utils.getCourseImageHeight((Activity) mContext);
            // Uri.fromFile turns the stored banner path into a file URI; if that file cannot be
            // loaded, Glide shows the no_img_course drawable.
            Glide.with(mContext)
                    .load(Uri.fromFile(new File(article.getBanner())))
                    .error(R.drawable.no_img_course)
                    .dontAnimate().into(mArticleImage);
        } else {
            // Stored in fields because the click handler and callWishListApi read them after bind
            // has returned.
            mItemId = article.getId();
            mIsProgramme = isProgramme;
            // Only the exact string Yes counts as wishlisted; null, empty or any other value shows
            // the empty heart.
            if (!TextUtils.isEmpty(article.getWishlist()) && article.getWishlist().equals("Yes")) {
                mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                isWishlistSelected = true;
            } else {
                mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                isWishlistSelected = false;
            }
            // A new listener replaces the previous one on each bind and captures this call's
            // article. The icon changes before the request is queued, and callWishListApi runs
            // before the flag is flipped, so it picks the endpoint from the state before the tap:
            // a filled heart sends the remove request, an empty one the add request.
            mArticleWishlist.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isWishlistSelected) {
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                        callWishListApi(mItemId, article);
                    } else {
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                        callWishListApi(mItemId, article);
                    }
                    // The flip happens right after the request is queued. Volley delivers its
                    // callbacks later on the main thread, so they see the new state.
                    isWishlistSelected = !isWishlistSelected;
                }
            });

            if (!TextUtils.isEmpty(mentorName)) {
                mMentorName.setText(mentorName);
            }
            if (!TextUtils.isEmpty(mentorDetails)) {
                mMentorDetials.setText(mentorDetails);
            }

            if (!TextUtils.isEmpty(title)) {
                mArticleTitle.setText(title);
            }
            // The strip appears only for unpurchased items with the discount flag set, and only
            // when the parsed costs differ. Both cost strings must parse as floats; otherwise
            // Float.parseFloat throws NumberFormatException out of bind.
            if (article.isDiscountAvailable() && article.getPurchase().equals("No")) {
                float finalCost = Float.parseFloat(article.getFinal_cost());
                float cost = Float.parseFloat(article.getCost());
                if (finalCost != cost) {
                    mStripFreePaid.setVisibility(VISIBLE);
                    // finalCost divided by cost is the share still paid. Truncating it to int
                    // before subtracting from 100 rounds the shown discount up. Example: final
                    // 66.5 and cost 100 give 66.5, truncated to 66, so the strip reads 34% OFF;
                    // final 75 and cost 100 read 25% OFF.
                    float discountPercent = (finalCost / cost) * 100;
                    int finalDiscountPercent = 100 - (int) discountPercent;
                    mStripFreePaid.setText(finalDiscountPercent + "% OFF");
                } else {
                    // INVISIBLE rather than GONE keeps the strip's space in the layout.
                    mStripFreePaid.setVisibility(INVISIBLE);
                }
            } else {
                mStripFreePaid.setVisibility(INVISIBLE);
            }
            // These are reset because the view may still show a previous article's prices. The
            // strike-through bit is cleared with an AND of its complement, and both price texts
            // are emptied.
            mViewButtonLayout.setVisibility(GONE);
            mTvOriginalPrice.setPaintFlags(mTvOriginalPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            mTvFinalPrice.setText("");
            mTvOriginalPrice.setText("");

            // Price handling

            if (!TextUtils.isEmpty(article.getFree_paid())) {
                // Chooses the price labels from free_paid. Paid items show a final price and maybe
                // a struck-out original, unless purchased or pre-launch without pre-booking.
                // Enrollment shows the free enrollment label. Every other value shows Free
                // Programme or Free Course.
                switch (article.getFree_paid()) {

                    case "Paid":
                        // getPurchase, getPush_live and getPre_booking_status are called with
                        // equals on the returned value, so each must be non-null for a Paid
                        // article.
                        if (article.getPurchase().equals("No")) {
                            // With push_live 2, the price shows only when pre-booking is Yes; any
                            // other pre-booking value falls through to the blue free label.
                            if(article.getPush_live().equals("2") ){
                                if( article.getPre_booking_status().equals("Yes")){
                                    mTvFinalPrice.setVisibility(VISIBLE);
                                    mTvOriginalPrice.setVisibility(INVISIBLE);
                                    mTvFinalPrice.setText(article.getCurrency() + article.getFinal_cost());
                                    // TextUtils.equals compares the costs as text, so 10 and 10.00
                                    // count as different. When they differ, the original price
                                    // appears struck through beside the final one. For example,
                                    // currency $, cost 100 and final 75 show $75 and a struck
                                    // $100.
                                    if (!TextUtils.equals(article.getCost(), article.getFinal_cost())) {
                                        mTvOriginalPrice.setVisibility(VISIBLE);
                                        mTvOriginalPrice.setText(article.getCurrency() + article.getCost());
                                        mTvOriginalPrice.setPaintFlags(mTvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                    }
                                }else {
                                    mTvFinalPrice.setVisibility(INVISIBLE);
                                    mTvOriginalPrice.setVisibility(VISIBLE);
                                    if (mIsProgramme) {
                                        mTvOriginalPrice.setText("Free Programme");
                                    } else {
                                        mTvOriginalPrice.setText("Free Course");
                                    }
                                    mTvOriginalPrice.setTextColor(getResources().getColor(R.color.textColorblue));
                                }

                            }else {
                                // Same display as the pre-booking case: the final price always,
                                // and the original price struck through only when its text
                                // differs.
                                mTvFinalPrice.setVisibility(VISIBLE);
                                mTvOriginalPrice.setVisibility(INVISIBLE);
                                mTvFinalPrice.setText(article.getCurrency() + article.getFinal_cost());
                                if (!TextUtils.equals(article.getCost(), article.getFinal_cost())) {
                                    mTvOriginalPrice.setVisibility(VISIBLE);
                                    mTvOriginalPrice.setText(article.getCurrency() + article.getCost());
                                    mTvOriginalPrice.setPaintFlags(mTvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                }
                            }
                        } else {
                            // Purchased items hide the final price and show a status label in blue
                            // instead.
                            mTvFinalPrice.setVisibility(INVISIBLE);
                            mTvOriginalPrice.setVisibility(VISIBLE);
                            // free_paid is Paid on this path, so the label set here is Purchased.
                            switch (article.getFree_paid()) {
                                case "Paid":
                                    mTvOriginalPrice.setText("Purchased");
                                    break;
                                case "Enrollment":
                                    mTvOriginalPrice.setText("Free Enrollment Course");
                                    break;
                                default:
                                    if (mIsProgramme) {
                                        mTvOriginalPrice.setText("Free Programme");
                                    } else {
                                        mTvOriginalPrice.setText("Free Course");
                                    }
                                    break;
                            }
                            mTvOriginalPrice.setTextColor(getResources().getColor(R.color.textColorblue));
                        }
                        break;

                    // Enrollment items show the Free Enrollment Course label whatever their
                    // purchase state; the inner switch re-reads free_paid, which is Enrollment
                    // here.
                    case "Enrollment":
                        mTvFinalPrice.setVisibility(INVISIBLE);
                        mTvOriginalPrice.setVisibility(VISIBLE);
                        switch (article.getFree_paid()) {
                            case "Paid":
                                mTvOriginalPrice.setText("Purchased");
                                break;
                            case "Enrollment":
                                mTvOriginalPrice.setText("Free Enrollment Course");
                                break;
                            default:
                                if (mIsProgramme) {
                                    mTvOriginalPrice.setText("Free Programme");
                                } else {
                                    mTvOriginalPrice.setText("Free Course");
                                }
                                break;
                        }
                        mTvOriginalPrice.setTextColor(getResources().getColor(R.color.textColorblue));
                        break;


                    // Any other non-empty free_paid value is treated as free.
                    default:
                        mTvFinalPrice.setVisibility(INVISIBLE);
                        mTvOriginalPrice.setVisibility(VISIBLE);
                        if (mIsProgramme) {
                            mTvOriginalPrice.setText("Free Programme");
                        } else {
                            mTvOriginalPrice.setText("Free Course");
                        }
                        mTvOriginalPrice.setTextColor(getResources().getColor(R.color.textColorblue));

                        break;
                }
            } else {
                // A null or empty free_paid is also treated as free.
                mTvFinalPrice.setVisibility(INVISIBLE);
                mTvOriginalPrice.setVisibility(VISIBLE);
                if (mIsProgramme) {
                    mTvOriginalPrice.setText("Free Programme");
                } else {
                    mTvOriginalPrice.setText("Free Course");
                }
                mTvOriginalPrice.setTextColor(getResources().getColor(R.color.textColorblue));
            }

            // The rater count is wrapped in brackets, so 12 raters show as (12).
            mRatingBar.setRating(article.getRating());
            mRatingPeople.setText("(" + article.getRating_persons() + ")");

            // Same Activity-based sizing as the download branch. The width and height set here are
            // read back below to build the image URLs.
            mArticleImage.getLayoutParams().width = (int) Utils.getCourseImageWidth((Activity) mContext);
            mArticleImage.getLayoutParams().height = (int) Utils.getCourseImageHeight((Activity) mContext);

            // The mentor portrait loads from its URL and falls back to no_img_mentor.
            Glide.with(mContext)
                    .load(article.getMentor_banner())
                    .error(R.drawable.no_img_mentor)
                    .dontAnimate()
                    .into(mMentorImage);

            // These read back the layout height and width just assigned and pass them to
            // Utils.getImageUrl to build sized banner URLs.
            int statusBarAndNavigartionBarHeight = mArticleImage.getLayoutParams().height;
            int screenWidth = mArticleImage.getLayoutParams().width;
            String highQtyImageUrl = Utils.getImageUrl(article.getBanner(), screenWidth, statusBarAndNavigartionBarHeight);
            String lowQtyImageUrl = Utils.getImageUrl(article.getLow_qty_banner(), screenWidth, statusBarAndNavigartionBarHeight);
            // The full banner loads from article.getBanner() while the sized low-quality URL loads
            // as a thumbnail request, so a smaller image can show first. A failed load shows
            // no_img_course.
            Glide.with(mContext)
                    .load(article.getBanner())
                    .thumbnail(Glide.with(mContext).load(lowQtyImageUrl).dontAnimate())
                    .error(R.drawable.no_img_course)
                    .dontAnimate()
                    .into(mArticleImage);

            // the display flags come from the dashboard settings that match the list type
            if (type == 3) {

                // Type 3 reads the courses dashboard, including its wishlist flag. Its result is
                // used here without a null check.
                DashBoardCourses dashBoard = AppPreferences.getCoursesDashBoard();
                mIsMentorLayoutVisible = dashBoard.isMentorLayoutVisible();
                mIsShowCourseName = dashBoard.isShowCourseName();
                mIsShowMentorImage = dashBoard.isShowMentorImage();
                mIsShowMentorTagline = dashBoard.isShowMentorTagline();
                mIsShowMentorName = dashBoard.isShowMentorName();
                mIsShowViewDetailBtn = dashBoard.isShowViewDetailBtn();
                mIsShowRatings = dashBoard.isShowRatings();
                mIsWishlist = dashBoard.isWishlist();
            } else if (type == 8) {
                // Type 8 uses the general dashboard settings but always hides the heart, because
                // mIsWishlist is forced to false.
                DashBoard dashBoard = AppPreferences.getDashBoard();
                mIsMentorLayoutVisible = dashBoard.isMentorLayoutVisible();
                mIsShowCourseName = dashBoard.isShowCourseName();
                mIsShowMentorImage = dashBoard.isShowMentorImage();
                mIsShowMentorTagline = dashBoard.isShowMentorTagline();
                mIsShowMentorName = dashBoard.isShowMentorName();
                mIsShowViewDetailBtn = dashBoard.isShowViewDetailBtn();
                mIsShowRatings = dashBoard.isShowRatings();
                mIsWishlist = false;
            } else if (type == 5) {
                // Type 5 reads up to five stored detail settings in turn and applies each only
                // when it is non-null, so for each flag the last non-null source wins. The
                // wishlist settings therefore override episode, video, mentor and course details.
                // If all are null, the flags keep the values from this view's previous bind, or
                // false on a new view.
                DashBoardCourseDetails courseDetails = AppPreferences.getCourseDashBoardDetailData();
                if (courseDetails != null) {
                    mIsMentorLayoutVisible = courseDetails.isMentorLayoutVisible();
                    mIsShowCourseName = courseDetails.isShowCourseName();
                    mIsShowMentorImage = courseDetails.isShowMentorImage();
                    mIsShowMentorTagline = courseDetails.isShowMentorTagline();
                    mIsShowMentorName = courseDetails.isShowMentorName();
                    mIsShowViewDetailBtn = courseDetails.isShowViewDetailBtn();
                    mIsShowRatings = courseDetails.isShowRatings();
                    mIsWishlist = courseDetails.isWishlist();
                }
                DashBoardMentorDetails mentorDetails1 = AppPreferences.getMentorDashBoardDetailData();
                if (mentorDetails1 != null) {
                    mIsMentorLayoutVisible = mentorDetails1.isMentorLayoutVisible();
                    mIsShowCourseName = mentorDetails1.isShowCourseName();
                    mIsShowMentorImage = mentorDetails1.isShowMentorImage();
                    mIsShowMentorTagline = mentorDetails1.isShowMentorTagline();
                    mIsShowMentorName = mentorDetails1.isShowMentorName();
                    mIsShowViewDetailBtn = mentorDetails1.isShowViewDetailBtn();
                    mIsShowRatings = mentorDetails1.isShowRatings();
                    mIsWishlist = mentorDetails1.isWishlist();
                }
                DashBoardVideoDetails videoDetails = AppPreferences.getVideoDashBoardDetailData();
                if (videoDetails != null) {
                    mIsMentorLayoutVisible = videoDetails.isMentorLayoutVisible();
                    mIsShowCourseName = videoDetails.isShowCourseName();
                    mIsShowMentorImage = videoDetails.isShowMentorImage();
                    mIsShowMentorTagline = videoDetails.isShowMentorTagline();
                    mIsShowMentorName = videoDetails.isShowMentorName();
                    mIsShowViewDetailBtn = videoDetails.isShowViewDetailBtn();
                    mIsShowRatings = videoDetails.isShowRatings();
                    mIsWishlist = videoDetails.isWishlist();
                }
                // Episode details set no wishlist flag, so mIsWishlist keeps whatever an earlier
                // source in this chain, or a previous bind, left.
                DashBoardEpisodeDetails episodeDetails = AppPreferences.getEpisodeDashBoardDetailData();
                if (episodeDetails != null) {
                    mIsMentorLayoutVisible = episodeDetails.isMentorLayoutVisible();
                    mIsShowCourseName = episodeDetails.isShowCourseName();
                    mIsShowMentorImage = episodeDetails.isShowMentorImage();
                    mIsShowMentorTagline = episodeDetails.isShowMentorTagline();
                    mIsShowMentorName = episodeDetails.isShowMentorName();
                    mIsShowViewDetailBtn = episodeDetails.isShowViewDetailBtn();
                    mIsShowRatings = episodeDetails.isShowRatings();

                }
                DashBoardWishList wishList = AppPreferences.getDashBoardWishList();
                if (wishList != null) {
                    mIsMentorLayoutVisible = wishList.isMentorLayoutVisible();
                    mIsShowCourseName = wishList.isShowCourseName();
                    mIsShowMentorImage = wishList.isShowMentorImage();
                    mIsShowMentorTagline = wishList.isShowMentorTagline();
                    mIsShowMentorName = wishList.isShowMentorName();
                    mIsShowViewDetailBtn = wishList.isShowViewDetailBtn();
                    mIsShowRatings = wishList.isShowRatings();
                    mIsWishlist = wishList.isWishlist();
                }
            } else {
                // Any other type falls back to the general dashboard, including its wishlist flag.
                DashBoard dashBoard = AppPreferences.getDashBoard();
                mIsMentorLayoutVisible = dashBoard.isMentorLayoutVisible();
                mIsShowCourseName = dashBoard.isShowCourseName();
                mIsShowMentorImage = dashBoard.isShowMentorImage();
                mIsShowMentorTagline = dashBoard.isShowMentorTagline();
                mIsShowMentorName = dashBoard.isShowMentorName();
                mIsShowViewDetailBtn = dashBoard.isShowViewDetailBtn();
                mIsShowRatings = dashBoard.isShowRatings();
                mIsWishlist = dashBoard.isWishlist();
            }

            // Must run after the flags above are set; only the online branch reaches it.
            showDataOnView();
        }

    }

    /**
     * Turns the display flags into visibilities. The blocks run in order, and later ones overwrite
     * earlier settings of mBelowRatingStar, mAboveViewDetailBtn and mBelowViewDetailBtn. Where one
     * of the combination blocks near the end matches, it decides the final state of those three
     * separators.
     */
    private void showDataOnView() {

        if (mIsWishlist) {
            mArticleWishlist.setVisibility(VISIBLE);
        } else {
            mArticleWishlist.setVisibility(GONE);
        }

        // The divider below the rating stars follows the mentor layout here, but the ratings block
        // and the combination blocks below can reset it.
        if (!mIsMentorLayoutVisible) {
            mMentorlayout.setVisibility(GONE);
            mBelowRatingStar.setVisibility(GONE);
        } else {
            mMentorlayout.setVisibility(VISIBLE);
            mBelowRatingStar.setVisibility(VISIBLE);
        }

        if (!mIsShowMentorImage) {
            mMentorImage.setVisibility(GONE);
        } else {
            mMentorImage.setVisibility(VISIBLE);
        }

        if (!mIsShowMentorName) {
            mMentorName.setVisibility(GONE);
        } else {
            mMentorName.setVisibility(VISIBLE);
        }

        if (!mIsShowMentorTagline) {
            mMentorDetials.setVisibility(GONE);
        } else {
            mMentorDetials.setVisibility(VISIBLE);
        }

        // The container holding title, rating and button is hidden only when all three of its
        // parts are off.
        if (!mIsShowViewDetailBtn && !mIsShowCourseName && !mIsShowRatings) {
            mRatingTitleBtnLayout.setVisibility(GONE);
        } else {
            mRatingTitleBtnLayout.setVisibility(VISIBLE);
        }

        if (!mIsShowCourseName) {
            mArticleTitle.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
        } else {
            mArticleTitle.setVisibility(VISIBLE);
            mAboveViewDetailBtn.setVisibility(VISIBLE);
        }
        if (!mIsShowRatings) {
            mRatingLayout.setVisibility(GONE);
            mBelowRatingStar.setVisibility(GONE);
        } else {
            mRatingLayout.setVisibility(VISIBLE);
            mBelowRatingStar.setVisibility(VISIBLE);
        }

        // mViewButtonLayout is hidden in both branches; the flag only switches the price layout
        // and the separator above it.
        if (!mIsShowViewDetailBtn) {
            mViewButtonLayout.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBuyPriceLayout.setVisibility(GONE);
        } else {
            mViewButtonLayout.setVisibility(GONE);
            mBuyPriceLayout.setVisibility(VISIBLE);
            mAboveViewDetailBtn.setVisibility(VISIBLE);
        }

        // Each block from here on matches one combination of course name, view-detail button,
        // ratings and mentor layout, and sets the three separators for it. Twelve combinations are
        // covered. When course name, button and ratings are all on or all off, no block matches
        // and mBelowViewDetailBtn keeps the visibility it had before this call.
        if (!mIsShowCourseName && !mIsShowViewDetailBtn && mIsShowRatings && mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(VISIBLE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(GONE);
        }
        if (!mIsShowCourseName && !mIsShowViewDetailBtn && mIsShowRatings && !mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(GONE);
        }

        if (mIsShowCourseName && !mIsShowViewDetailBtn && !mIsShowRatings && mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(VISIBLE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(GONE);
        }
        if (mIsShowCourseName && !mIsShowViewDetailBtn && !mIsShowRatings && !mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(GONE);
        }

        if (!mIsShowCourseName && mIsShowViewDetailBtn && !mIsShowRatings && mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(VISIBLE);
        }
        if (!mIsShowCourseName && mIsShowViewDetailBtn && !mIsShowRatings && !mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(GONE);
        }

        if (!mIsShowCourseName && mIsShowViewDetailBtn && mIsShowRatings && mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(VISIBLE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(VISIBLE);

        }
        if (!mIsShowCourseName && mIsShowViewDetailBtn && mIsShowRatings && !mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(VISIBLE);

        }
        if (mIsShowCourseName && mIsShowViewDetailBtn && !mIsShowRatings && mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(VISIBLE);
            mBelowViewDetailBtn.setVisibility(VISIBLE);

        }
        if (mIsShowCourseName && mIsShowViewDetailBtn && !mIsShowRatings && !mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(VISIBLE);
            mBelowViewDetailBtn.setVisibility(GONE);

        }

        if (mIsShowCourseName && !mIsShowViewDetailBtn && mIsShowRatings && mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(VISIBLE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(VISIBLE);

        }
        if (mIsShowCourseName && !mIsShowViewDetailBtn && mIsShowRatings && !mIsMentorLayoutVisible) {
            mBelowRatingStar.setVisibility(GONE);
            mAboveViewDetailBtn.setVisibility(GONE);
            mBelowViewDetailBtn.setVisibility(VISIBLE);

        }
    }


    /**
     * Sends the add or remove request for one item. It must be called before isWishlistSelected is
     * flipped: the endpoint is chosen here from the pre-tap state, while the callbacks run after
     * the flip and treat the flag as the requested new state.
     */
    public void callWishListApi(final String articleId, final Article article) {


        String API_URL;
        if (isWishlistSelected) {
            API_URL = Api.REMOVE_WISHLIST_API;
        } else {
            API_URL = Api.ADD_WISHLIST_API;
        }
        // A POST StringRequest whose form fields come from the getParams override at the end.
        StringRequest userRegisterRequest = new StringRequest(Request.Method.POST,
                API_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A maintenance-mode response redirects to the maintenance screen and leaves
                    // the icon and flag as the tap left them.
                    if (Utils.checkForMaintainceMode(response)) {
                        WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(mContext);
                    } else {
                        JSONObject jsonObject = new JSONObject(response);
                        // optString returns an empty string when success is absent, so a missing
                        // key counts as failure and the else branch restores the previous icon and
                        // flag.
                        String status = jsonObject.optString("success");
                        if (!TextUtils.isEmpty(status)) {
                            // sendBroadcastSync runs the registered receivers before it returns,
                            // so wishlist lists reload before the Article is updated below.
                            LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(
                                    new Intent("BROADCAST_WISHLIST_RELOAD"));
                            // Here the flag holds the new state. True means the item was just
                            // added, so a toast is shown and the Article is marked Yes; a removal
                            // marks it No without a toast. Updating the Article keeps a later bind
                            // of the same object consistent.
                            if (isWishlistSelected) {
                                Toast.makeText(mContext, "Added to Wishlist", Toast.LENGTH_SHORT).show();
                                article.setWishlist("Yes");
                            } else {
                                article.setWishlist("No");
                            }
                            try {
                                Intent broadcastIntent = new Intent("BROADCAST_DETAIL_SET");
                                broadcastIntent.putExtra("ARTICLE_ID", articleId);
                                // WISHLIST_VALUE carries the new state, Yes or No, next to the
                                // item id, so a receiver of BROADCAST_DETAIL_SET can update the
                                // same item.
                                broadcastIntent.putExtra("WISHLIST_VALUE", !isWishlistSelected ? "No" : "Yes");
                                LocalBroadcastManager.getInstance(WealthDragonsOnlineApplication.sharedInstance()).sendBroadcastSync(broadcastIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Undo: the icon for the opposite of the current flag is the pre-tap
                            // icon, and flipping the flag back restores the pre-tap state.
                            mArticleWishlist.setImageResource(isWishlistSelected ? R.drawable.ic_wishlist_heart : R.drawable.ic_wishlist_heart_filled);
                            isWishlistSelected = !isWishlistSelected;
                        }
                    }
                } catch (Exception e) {
                    // A parse error or any other exception undoes the tap in the same way. After
                    // the flip the flag holds the requested state, so true restores the empty
                    // heart and false the filled one, and then the flag is flipped back. An event
                    // is logged through Utils.callEventLogApi first.
                    if (isWishlistSelected) {
                        Utils.callEventLogApi("remove <b>Wishlist </b> error in api ");
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                    } else {
                        Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                        mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                    }
                    isWishlistSelected = !isWishlistSelected;
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors reported by Volley undo the tap the same way as the
                // exception path above.
                if (isWishlistSelected) {
                    Utils.callEventLogApi("remove <b>Wishlist </b> error in api");
                    mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart);
                } else {
                    Utils.callEventLogApi("add <b>Wishlist </b> error in api");
                    mArticleWishlist.setImageResource(R.drawable.ic_wishlist_heart_filled);
                }

                isWishlistSelected = !isWishlistSelected;
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Starts from the shared parameters from Utils.getParams(false) and adds the item
                // id and a type that follows mIsProgramme from the last bind.
                Map<String, String> params = Utils.getParams(false);
                params.put("item_id", articleId);
                if (mIsProgramme) {
                    params.put("type", "Programme");
                } else {
                    params.put("type", "Course");
                }
                return params;
            }
        };
        // Queued on the application's shared request queue; the callbacks update this view's icon
        // and flag whenever the response arrives.
        WealthDragonsOnlineApplication.sharedInstance().addToRequestQueue(userRegisterRequest);
    }
}
