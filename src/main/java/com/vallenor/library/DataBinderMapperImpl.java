/*
 * Resolves this library module's data-binding layouts to their binding classes. A layout resource
 * ID is first turned into a small local code through INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then
 * checks that the view's tag names the same layout and builds the matching binding. getLayoutId
 * goes the other way, from tag string to resource ID, through InnerLayoutIdLookup. Both tables
 * list the same nine layouts and must stay in step with the switch, so adding a layout means
 * touching all three. convertBrIdToString names the bindable property IDs this module knows.
 */
package com.vallenor.library;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.databinding.ChatsMemberItemBindingImpl;
import com.vallenor.library.databinding.GivingBankAccountBindingImpl;
import com.vallenor.library.databinding.GivingCreditCardBindingImpl;
import com.vallenor.library.databinding.GivingNewPaymentMethodBindingImpl;
import com.vallenor.library.databinding.GivingtemBindingImpl;
import com.vallenor.library.databinding.IncludeShareBarBindingImpl;
import com.vallenor.library.databinding.PodCastDetailBindingImpl;
import com.vallenor.library.databinding.PrayerWallPostDetailBindingImpl;
import com.vallenor.library.databinding.VideoDetailBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes 1 to 9 for the switch in getDataBinder; they start at 1 because the lookup returns
   * 0 for an absent key.
   */
  private static final int LAYOUT_CHATSMEMBERITEM = 1;

  private static final int LAYOUT_FRAGMENTPODCASTDETAIL = 2;

  private static final int LAYOUT_FRAGMENTPRAYERWALLPOST = 3;

  private static final int LAYOUT_FRAGMENTVIDEODETAIL = 4;

  private static final int LAYOUT_INCLUDESHAREBAR = 5;

  private static final int LAYOUT_LISTITEMGIVING = 6;

  private static final int LAYOUT_LISTITEMGIVINGBANKACCOUNT = 7;

  private static final int LAYOUT_LISTITEMGIVINGCREDITCARD = 8;

  private static final int LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD = 9;

  /**
   * Maps layout resource IDs to the codes above, sized for its nine entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.chats_member_item, LAYOUT_CHATSMEMBERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.fragment_podcast_detail, LAYOUT_FRAGMENTPODCASTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.fragment_prayerwall_post, LAYOUT_FRAGMENTPRAYERWALLPOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.fragment_video_detail, LAYOUT_FRAGMENTVIDEODETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.include_share_bar, LAYOUT_INCLUDESHAREBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.listitem_giving, LAYOUT_LISTITEMGIVING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.listitem_giving_bank_account, LAYOUT_LISTITEMGIVINGBANKACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.listitem_giving_credit_card, LAYOUT_LISTITEMGIVINGCREDITCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.vallenor.library.R.layout.listitem_giving_new_payment_method, LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the base adapters mapper as this module's single dependency mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get gives 0 for an unknown ID, so a layout not in the table skips all checks
    // and falls through to return null; for example, listitem_giving maps to 6 and reaches the
    // LAYOUT_LISTITEMGIVING case.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag must equal the string expected for the layout named by layoutId; a missing
      // tag throws RuntimeException before any case runs.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CHATSMEMBERITEM: {
          // Any tag that does not match throws IllegalArgumentException rather than returning
          // null, so a mismatch between layout ID and view is reported at once.
          if ("layout/chats_member_item_0".equals(tag)) {
            return new ChatsMemberItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chats_member_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPODCASTDETAIL: {
          if ("layout/fragment_podcast_detail_0".equals(tag)) {
            return new PodCastDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_podcast_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRAYERWALLPOST: {
          if ("layout/fragment_prayerwall_post_0".equals(tag)) {
            return new PrayerWallPostDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prayerwall_post is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTVIDEODETAIL: {
          if ("layout/fragment_video_detail_0".equals(tag)) {
            return new VideoDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_video_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_INCLUDESHAREBAR: {
          if ("layout/include_share_bar_0".equals(tag)) {
            return new IncludeShareBarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for include_share_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVING: {
          if ("layout/listitem_giving_0".equals(tag)) {
            // Binding class names do not always mirror layout names, as here and for
            // fragment_prayerwall_post, so this switch is where each layout is paired with its
            // class.
            return new GivingtemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGBANKACCOUNT: {
          if ("layout/listitem_giving_bank_account_0".equals(tag)) {
            return new GivingBankAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_bank_account is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGCREDITCARD: {
          if ("layout/listitem_giving_credit_card_0".equals(tag)) {
            return new GivingCreditCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_credit_card is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMGIVINGNEWPAYMENTMETHOD: {
          if ("layout/listitem_giving_new_payment_method_0".equals(tag)) {
            return new GivingNewPaymentMethodBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_giving_new_payment_method is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts outside the table; each known layout either returns a binding or
    // throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked, and null is returned either way;
    // none of the nine layouts is built from several root views here.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both map to 0, the same value the table lookups use for not
    // found.
    if (tag == null) {
      return 0;
    }
    // Example: the tag layout/include_share_bar_0 yields the include_share_bar resource ID, the
    // reverse of the check in getDataBinder.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any ID other than 0 and 1, since SparseArray.get gives null for absent
    // keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    /**
     * Bindable property names by local ID: 0 is the catch-all _all and 1 is isSmallSize.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isSmallSize");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Maps each tag string to its layout resource ID for getLayoutId; its keys must match the tag
     * literals compared in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/chats_member_item_0", com.vallenor.library.R.layout.chats_member_item);
      sKeys.put("layout/fragment_podcast_detail_0", com.vallenor.library.R.layout.fragment_podcast_detail);
      sKeys.put("layout/fragment_prayerwall_post_0", com.vallenor.library.R.layout.fragment_prayerwall_post);
      sKeys.put("layout/fragment_video_detail_0", com.vallenor.library.R.layout.fragment_video_detail);
      sKeys.put("layout/include_share_bar_0", com.vallenor.library.R.layout.include_share_bar);
      sKeys.put("layout/listitem_giving_0", com.vallenor.library.R.layout.listitem_giving);
      sKeys.put("layout/listitem_giving_bank_account_0", com.vallenor.library.R.layout.listitem_giving_bank_account);
      sKeys.put("layout/listitem_giving_credit_card_0", com.vallenor.library.R.layout.listitem_giving_credit_card);
      sKeys.put("layout/listitem_giving_new_payment_method_0", com.vallenor.library.R.layout.listitem_giving_new_payment_method);
    }
  }
}
