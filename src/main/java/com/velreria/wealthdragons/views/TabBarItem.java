/*
 * A single tab view that inflates a tablet or phone layout into itself, shows the MenuItem's icon
 * and label, and on click reports itself and its current selected state to the owning listener.
 * The selected flag is never changed here; the listener sets it.
 */
package com.velreria.wealthdragons.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.models.MenuItem;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

public class TabBarItem extends LinearLayout {

    private MenuItem mMenuItem;

    public interface TabBarItemInteraction {
        void onTabClick(TabBarItem item, boolean clickedNowSelectedItem);
    }

    public TabBarItem(@NonNull Context context, final TabBarItemInteraction listener, MenuItem item) {
        super(context);
        mMenuItem = item;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = null;
        if (inflater != null) {
            // The is_tablet flag from the application's resources picks the layout; both layouts
            // must provide imageView and textView.
            if(WealthDragonsOnlineApplication.sharedInstance().getResources().getBoolean(R.bool.is_tablet))
                rootView = inflater.inflate(R.layout.tab_bar_item_tablet,this);
            else
                rootView = inflater.inflate(R.layout.tab_bar_item,this);
        }

        // Without an inflater nothing is inflated, and the icon and label are left unset.
        if(rootView != null) {
            ImageView icon = rootView.findViewById(R.id.imageView);
            TextView text = rootView.findViewById(R.id.textView);

            icon.setImageResource(item.imageResId);
            text.setText(item.textResId);
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSelected is read before the listener runs, so it reports the state at the
                // moment of the tap.
                if(listener != null)
                    listener.onTabClick(TabBarItem.this,TabBarItem.this.isSelected());
            }
        });
    }

    public String getMenuItemText() {
        // Returns the model's name field rather than the shown string resource; TabBar matches
        // this against literal tab names.
        return mMenuItem.name;
    }

    /**
     * These constructors leave mMenuItem null, so getMenuItemText must not be called on tabs built
     * with them.
     */
    public TabBarItem(@NonNull Context context) {
        super(context);
    }

    public TabBarItem(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
    }

    public TabBarItem(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
