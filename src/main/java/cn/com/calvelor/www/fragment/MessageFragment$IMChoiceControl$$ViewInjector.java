/*
 * Binds the tab-bar views of an IMChoiceControl. inject looks up each id in the given source and
 * stores the view in the matching field, and it makes both tab views send their clicks to
 * tabSelect. reset sets every stored field back to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.badge.BadgeView;

public class MessageFragment$IMChoiceControl$$ViewInjector {
  public static void inject(final Views.Finder finder, final MessageFragment.IMChoiceControl target, Object source) {
    View view;
    // A single local is reused for every lookup, so each listener is attached before the next
    // findById overwrites it.
    view = finder.findById(source, R.id.im_message);
    target.imMessage = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.tabSelect(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.im_notification);
    target.imNotification = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.tabSelect(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.chat_text_view);
    // The cast expects a TextView, so a layout that uses another widget type for this id fails
    // here with a ClassCastException.
    target.chatTextView = (android.widget.TextView) view;
    view = finder.findById(source, R.id.notice_text_view);
    target.noticeTextView = (android.widget.TextView) view;
    view = finder.findById(source, R.id.chat_page_badgeview);
    target.chatPageBadgeView = (BadgeView) view;
    view = finder.findById(source, R.id.notice_page_badgeview);
    target.noticePageBadgeView = (BadgeView) view;
  }

  /**
   * Only the field references are cleared here; the click listeners set by inject remain on the
   * views.
   */
  public static void reset(MessageFragment.IMChoiceControl target) {
    target.imMessage = null;
    target.imNotification = null;
    target.chatTextView = null;
    target.noticeTextView = null;
    target.chatPageBadgeView = null;
    target.noticePageBadgeView = null;
  }
}
