/*
 * Shows chat messages in a RecyclerView using three row layouts, chosen by getItemViewType from
 * each message's text. Blank text gives an empty footer row with nothing bound to it. One of six
 * emoji keywords gives a row that plays a Keyframes animation, loaded from a JSON asset, beside
 * the sender's avatar. Any other text gives a plain row with the text and avatar.
 * onCreateViewHolder inflates the layout for the view type and onBindViewHolder dispatches on the
 * holder class, so the two must stay in step. addNewItem appends to the caller's list and animates
 * in the new last row.
 */
package com.velreria.wealthdragons.adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.keyframes.KeyframesDrawable;
import com.facebook.keyframes.KeyframesDrawableBuilder;
import com.facebook.keyframes.deserializers.KFImageDeserializer;
import com.facebook.keyframes.model.KFImage;
import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.ChatMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ChatMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CHAT_MESSAGE = 0;
    private static final int TYPE_CHAT_EMOJI = 1;
    private static final int TYPE_CHAT_EMPTY = 3;

    private Context mContext;
    private List<ChatMessage> mMessageList;


    public ChatMessageListAdapter(List<ChatMessage> messageList, Context context) {
        this.mMessageList = messageList;
        this.mContext = context;
    }

    public class EmptyFooterViewHolder extends RecyclerView.ViewHolder {
        public EmptyFooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_CHAT_MESSAGE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_item, parent, false);
                holder = new MyChatViewHolder(view, mContext);
                break;
            case TYPE_CHAT_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_footer_list_item_empty, parent, false);
                holder = new EmptyFooterViewHolder(view);
                break;
            // The default shares this branch, so a view type other than the three constants still
            // gets an emoji holder instead of null.
            case TYPE_CHAT_EMOJI:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_list_emoji_item, parent, false);
                holder = new MyEmojiViewHolder(view, mContext);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // EmptyFooterViewHolder matches neither branch, so footer rows are left unbound.
        if (holder instanceof MyChatViewHolder) {
            ((MyChatViewHolder) holder).bind(mMessageList.get(position), position, mMessageList.size());

        } else if (holder instanceof MyEmojiViewHolder) {
            ((MyEmojiViewHolder) holder).bind(mMessageList.get(position), position, mMessageList.size());

        }
    }

    /**
     * Null is ignored. The notify index is the new last position: a list of 4 grows to 5, and row
     * 4 is inserted. The list belongs to the caller, so anyone else holding it also sees the new
     * message.
     */
    public void addNewItem(ChatMessage message) {
        if (message != null) {
            mMessageList.add(message);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list falls through to the inherited type 0, which equals TYPE_CHAT_MESSAGE.
        if (mMessageList.size() > 0) {
            ChatMessage chatMessage = mMessageList.get(position);
            if (TextUtils.isEmpty(chatMessage.getMessage())) {
                return TYPE_CHAT_EMPTY;
            } else {
                if (!TextUtils.isEmpty(chatMessage.getMessage())) {
                    // Keywords are matched exactly and case-sensitively, so these six strings must
                    // match the cases in MyEmojiViewHolder.bind. Any other text, including a
                    // keyword in different case, becomes a plain message row.
                    switch (chatMessage.getMessage()) {
                        case "angryemoji":
                        case "sademoji":
                        case "hahaemoji":
                        case "loveemoji":
                        case "likeemoji":
                        case "wowemoji":
                            return TYPE_CHAT_EMOJI;

                        default:
                            return TYPE_CHAT_MESSAGE;
                    }
                } else {
                    return TYPE_CHAT_MESSAGE;
                }

            }

        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    private static class MyChatViewHolder extends RecyclerView.ViewHolder {
        private int mTotalItemCount;
        private TextView tvUserName;
        private ImageView imEmoji;
        private Context mContext;
        private CircleImageView ivUserImage;

        public MyChatViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            tvUserName = itemView.findViewById(R.id.text_message_body);
            ivUserImage = itemView.findViewById(R.id.image_message_profile);
        }

        /**
         * Glide clears any earlier request on the same avatar view before loading, so a recycled
         * row does not keep loading an old sender's image.
         */
        void bind(ChatMessage mMessageList, int position, int mSize) {
            mTotalItemCount = mSize;
            tvUserName.setText(mMessageList.getMessage());
            Glide.with(mContext)
                    .load(mMessageList.getImage())
                    .dontAnimate()
                    .into(ivUserImage);

            LinearLayout.LayoutParams rLayoutRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }
    }

    private static class MyEmojiViewHolder extends RecyclerView.ViewHolder {
        private int mTotalItemCount;
        private TextView tvUserName;
        private ImageView imEmoji;
        private Context mContext;
        private CircleImageView ivUserImage;

        public MyEmojiViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            ivUserImage = itemView.findViewById(R.id.image_message_profile);
            imEmoji = itemView.findViewById(R.id.im_emoji_icon);
        }

        /**
         * Maps each emoji keyword to its asset file. wowemoji, and any text not listed, use
         * Wow.json, so getItemViewType and this switch together decide which animation a row
         * plays.
         */
        void bind(ChatMessage mMessageList, int position, int mSize) {
            mTotalItemCount = mSize;

            /**
             * Emoji setting
             */

            switch (mMessageList.getMessage()) {
                case "angryemoji":
                    setGifImage("Anger.json");
                    break;
                case "sademoji":
                    setGifImage("Sorry.json");
                    break;
                case "hahaemoji":
                    setGifImage("Haha.json");
                    break;
                case "loveemoji":
                    setGifImage("Love.json");
                    break;
                case "likeemoji":
                    setGifImage("Like.json");
                    break;
                case "wowemoji":
                default:
                    setGifImage("Wow.json");
                    break;
            }
            Glide.with(mContext)
                    .load(mMessageList.getImage())
                    .into(ivUserImage);

            LinearLayout.LayoutParams rLayoutRight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

        /**
         * Opens and parses the named asset from the app's assets. On IOException the stack trace
         * is printed and null is returned.
         */
        private KFImage getKFImage(String assetName) {
            AssetManager am = mContext.getAssets();
            KFImage image = null;

            try {
                InputStream is = am.open(assetName);
                image = KFImageDeserializer.deserialize(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return image;
        }


        /**
         * Builds a drawable from the parsed asset and starts its animation before attaching it.
         * The emoji view is switched to a software layer before the drawable is set.
         */
        private void setGifImage(String gif_name) {
            KFImage image = getKFImage(gif_name);
            KeyframesDrawable keyframesDrawable = new KeyframesDrawableBuilder().withImage(image).build();
            keyframesDrawable.startAnimation();
            imEmoji.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imEmoji.setImageDrawable(keyframesDrawable);
            imEmoji.setImageAlpha(0);
        }
    }


}
