/*
 * Fills rows of course and mentor details, each with a heading, a description and an icon. The
 * adapter passes its list type string to every holder it creates. bind turns that string into a
 * layout mode: region highlights, FAQs, mentor skills or honours, or a fallback for any other
 * string. Each mode picks which model fields to show, renders them as HTML and makes embedded
 * links tappable.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.CourseItemListModel;
import com.velreria.wealthdragons.utils.Utils;

import java.util.List;

public class CourseNewItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CourseItemListModel> mNewItemList;
    private Context mContext;
    /**
     * Decides the row style for the whole list; any value other than the four known strings
     * selects the fallback layout in bind.
     */
    private String mListType;

    public CourseNewItemsAdapter(List<CourseItemListModel> newItemList, String listTitle, Context context) {
        mNewItemList = newItemList;
        mListType = listTitle;
        mContext = context;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_detail, parent, false);
        return new MyViewHolder(view, mListType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).bind(mNewItemList.get(position), position, mContext);
    }

    @Override
    public int getItemCount() {
        return mNewItemList.size();
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mListHeading, mDescription;
        private ImageView mListIcon;
        private String mListTitle;

        public MyViewHolder(View view, String listType) {
            super(view);
            mListHeading = view.findViewById(R.id.tv_course_item_heading);
            mDescription = view.findViewById(R.id.tv_course_item_description);
            mListIcon = view.findViewById(R.id.tv_course_item_list_icon);
            mListTitle = listType;
        }

        void bind(CourseItemListModel item, int pos, Context context) {
            int type = -1;
            // Mapping the string to a number lets skills (2) and honours (3) share one branch; an
            // unknown string leaves -1 and lands in default. A null list type throws here, since
            // switching on a null String raises NullPointerException.
            switch (mListTitle) {
                case "COURSE_REGION":
                    type = 0;
                    break;
                case "COURSE_FAQS":
                    type = 1;
                    break;
                case "MENTOR_SKILLS":
                    type = 2;
                    break;
                case "MENTOR_HONORS":
                    type = 3;
                    break;
            }
            // Every branch sets the visibility of all three views both ways, because a recycled
            // holder may still carry the GONE or VISIBLE state of the item it showed before.
            switch (type) {
                case 0: // Course highlights Region Title similar to FAQs but BOLD
                    mListIcon.setVisibility(View.GONE);
                    // An empty or null heading hides the view instead of leaving a blank line.
                    if (TextUtils.isEmpty(item.getHeading())) {
                        mListHeading.setVisibility(View.GONE);
                    } else {
                        mListHeading.setVisibility(View.VISIBLE);
                        // The two-argument fromHtml exists only from API 24 (N);
                        // FROM_HTML_MODE_LEGACY keeps the parsing of the one-argument call used
                        // below that level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mListHeading.setText(Html.fromHtml(item.getHeading(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mListHeading.setText(Html.fromHtml(item.getHeading()));
                        }

                        // Rows after the first get 16dp of top space to separate regions and 4dp
                        // on the right; the first row's padding is not changed here.
                        if (pos != 0) {
                            mListHeading.setPadding(0, Utils.dpToPx(16), Utils.dpToPx(4), 0);
                        }
                        // Bold is applied on top of the current typeface so its family is kept.
                        Typeface typeface = mListHeading.getTypeface();
                        mListHeading.setTypeface(typeface, Typeface.BOLD);
                    }
                    // LinkMovementMethod lets taps on links inside the parsed HTML open them; it
                    // is set even when the view is hidden.
                    mListHeading.setMovementMethod(LinkMovementMethod.getInstance());
                    if (TextUtils.isEmpty(item.getText())) {
                        mDescription.setVisibility(View.GONE);
                    } else {
                        mDescription.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mDescription.setText(Html.fromHtml(item.getText(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mDescription.setText(Html.fromHtml(item.getText()));
                        }
                    }
                    mDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                // FAQ rows read question and answer instead of heading and text, and the question
                // is bold without the extra spacing that regions get.
                case 1: // FAQ
                    mListIcon.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(item.getQuestion())) {
                        mListHeading.setVisibility(View.GONE);
                    } else {
                        mListHeading.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Joining "Q: " to the parsed text turns it into a plain String, so
                            // the HTML tags are removed and their styling and links are not
                            // carried over.
                            mListHeading.setText("Q: " +
                                    Html.fromHtml(item.getQuestion(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mListHeading.setText("Q: " +
                                    Html.fromHtml(item.getQuestion()));
                        }
                        Typeface typeface = mListHeading.getTypeface();
                        mListHeading.setTypeface(typeface, Typeface.BOLD);
                    }
                    mListHeading.setMovementMethod(LinkMovementMethod.getInstance());
                    if (TextUtils.isEmpty(item.getAnswer())) {
                        mDescription.setVisibility(View.GONE);
                    } else {
                        mDescription.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // As with the question, the answer gets the "A: " prefix and is shown
                            // as plain text.
                            mDescription.setText("A: " + Html.fromHtml(item.getAnswer(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mDescription.setText("A: " + Html.fromHtml(item.getAnswer()));
                        }
                    }
                    mDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                // Skills and honours use the heading and description fields and, unlike regions
                // and FAQs, show the icon.
                case 2: // Mentor Skill
                case 3: // Mentor details
                    mListIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.getHeading())) {
                        mListHeading.setVisibility(View.GONE);
                    } else {
                        mListHeading.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mListHeading.setText(Html.fromHtml(item.getHeading(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mListHeading.setText(Html.fromHtml(item.getHeading()));
                        }
                    }
                    mListHeading.setMovementMethod(LinkMovementMethod.getInstance());
                    if (TextUtils.isEmpty(item.getDescription())) {
                        mDescription.setVisibility(View.GONE);
                    } else {
                        mDescription.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mDescription.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mDescription.setText(Html.fromHtml(item.getDescription()));
                        }
                    }
                    mDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                // Any other list type hides the heading and shows only the icon and the item's
                // text.
                default:
                    mListHeading.setVisibility(View.GONE);
                    mListIcon.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(item.getText())) {
                        mDescription.setVisibility(View.GONE);
                    } else {
                        mDescription.setVisibility(View.VISIBLE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            mDescription.setText(Html.fromHtml(item.getText(), Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            mDescription.setText(Html.fromHtml(item.getText()));
                        }
                    }
                    mDescription.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
            }
        }
    }
}
