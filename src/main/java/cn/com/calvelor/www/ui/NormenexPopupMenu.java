/*
 * A builder for a dropdown popup menu tied to an anchor view. item() collects entries, and show()
 * inflates the popup_menu layout with one row per item and opens it below the anchor, shifted 10
 * dp up. A touch outside the popup dismisses it. Clicking a row closes the menu first and then
 * notifies the click listener. update() rebuilds the rows of the content already shown from the
 * current items, such as after setChecked.
 */
package cn.com.calvelor.www.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.DimenUtils;

public class NormenexPopupMenu
{

    /**
     * Each case in the fill loops applies menuWidth as the row's minimum width.
     */
    private MenuType menuType;

    public enum MenuType{
        Left,Middle,Right
    }

    /**
     * createItemView compares these against an item's groupId: GROUP_NOTICE shows the notice
     * marker and GROUP_HIGHLIGHT_TITLE uses the text7 colour.
     */
    public final static int GROUP_NOTICE = 65533;
    public final static int GROUP_HIGHLIGHT_TITLE = 65532;

    public interface OnMenuItemClickListener{
        void onMenuItemClick(NormenexMenuItem item);
    }

    private PopupWindow popupWindow;
    private View anchorView;
    private OnMenuItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;
    private List<NormenexMenuItem> menuItems;
    private Context context;
    private LayoutInflater inflater;
    private ViewGroup contentView;
    private int menuWidth;

    public NormenexPopupMenu(Context context,View anchorView,MenuType menuType,int menuWidth){
        this.context = context;
        this.anchorView = anchorView;
        this.menuType = menuType;
        this.menuWidth = menuWidth;
        popupWindow = new PopupWindow(this.context);
        // Dismisses and consumes ACTION_OUTSIDE events; returning false lets every other touch
        // reach the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public NormenexPopupMenu setOnMenuItemClickListener(OnMenuItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
        return this;
    }

    public NormenexPopupMenu setOnDismissListener(PopupWindow.OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
        return this;
    }

    /**
     * menuItems stays null until the first call, and show() and update() iterate it, so at least
     * one item is needed before either is called.
     */
    public NormenexPopupMenu item(NormenexMenuItem item){
        if(null == menuItems)
            menuItems = new ArrayList<NormenexMenuItem>();
        menuItems.add(item);
        return this;
    }

    public void show(){
            contentView = inflateMenu();
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_popup));
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(contentView);
            popupWindow.setOnDismissListener(dismissListener);
            // The negative y offset pulls the popup 10 dp up so that it overlaps the anchor.
            popupWindow.showAsDropDown(anchorView,0,-DimenUtils.dp2px(context,10));
    }

    /**
     * contentView is set only by show(), so this works only after the menu has been shown once.
     */
    public void update(){
        fillMenu(contentView);
    }

    private ViewGroup fillMenu(ViewGroup menu){
        final LinearLayout menuLayoutView = (LinearLayout)menu.findViewById(R.id.menu_layout);
        // Clearing first makes the rebuilt rows replace the old ones instead of adding to them.
        menuLayoutView.removeAllViews();
        int i = 0;
        for(final NormenexMenuItem item : menuItems){
            final View itemView = createItemView(item, menuLayoutView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch(menuType){
                case Left:
                    itemView.setMinimumWidth(menuWidth);
                    break;
                case Middle:
                    itemView.setMinimumWidth(menuWidth);
                    break;
                case Right:
                    itemView.setMinimumWidth(menuWidth);
                    break;
                default:
                    break;
            }
            menuLayoutView.addView(itemView, params);
            i++;
        }
        return menu;
    }

    private ViewGroup inflateMenu(){
        final ViewGroup menu = (ViewGroup)inflater.inflate(R.layout.popup_menu, null);
        final LinearLayout menuLayoutView = (LinearLayout)menu.findViewById(R.id.menu_layout);
        int i = 0;
        for(final NormenexMenuItem item : menuItems){
            final View itemView = createItemView(item, menuLayoutView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch(menuType){
                case Left:
                    itemView.setMinimumWidth(menuWidth);
                    break;
                case Middle:
                    itemView.setMinimumWidth(menuWidth);
                    break;
                case Right:
                    itemView.setMinimumWidth(menuWidth);
                    break;
                default:
                    break;
            }
            menuLayoutView.addView(itemView, params);
            i++;
        }
        return menu;
    }

    private View createItemView(final NormenexMenuItem item,ViewGroup parentView){
        View view;
        if(item.getCustomView(this.context, parentView) != null){
            view = item.getCustomView(this.context, parentView);
        }else{
            view = inflater.inflate(R.layout.item_menu, parentView, false);
            TextView txt = (TextView) view.findViewById(R.id.text);
            txt.setText(item.getTitle());
            if(item.getGroupId() == GROUP_HIGHLIGHT_TITLE){
                txt.setTextColor(context.getResources().getColor(R.color.text7));
            }else{
                txt.setTextColor(context.getResources().getColor(R.color.normenex_black));
            }
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            if (item.getIcon() != null) {
                icon.setImageDrawable(item.getIcon());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setImageDrawable(null);
                icon.setVisibility(View.GONE);
            }
            View check = view.findViewById(R.id.check);
            if(item.isCheckable()){
                // An unchecked mark is INVISIBLE, not GONE, so it keeps its space and the titles
                // of checkable rows stay aligned.
                check.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
            }else{
                check.setVisibility(View.GONE);
            }
            View notice = view.findViewById(R.id.notice);
            if(item.getGroupId() == GROUP_NOTICE){
                notice.setVisibility(View.VISIBLE);
            }else{
                notice.setVisibility(View.GONE);
            }
        }
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The popup is dismissed before the listener runs, so a listener that calls show()
                // again opens a fresh menu.
                closeMenu();
                if(itemClickListener != null)
                    itemClickListener.onMenuItemClick(item);
            }
        });
        return view;
    }

    /**
     * After this, isShowing() returns false; the window is kept, so show() can open the menu again.
     */
    public void closeMenu(){
        popupWindow.dismiss();
    }

    public boolean isShowing(){
        // isShowing reports false when popupWindow is null.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }
}
