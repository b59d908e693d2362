/*
 * Shows a pull-to-refresh list of past gifts, one card per GivingHistoryItem, under a toolbar
 * titled for giving history. The base fragment asks createAdapter for the adapter and
 * getGridItemDecoration for spacing. The adapter inflates one binding per row and wraps it in a
 * GivingHistoryHolder. bindViewEntry turns the item's currency code, amount, date, payment fields
 * and fund into display text.
 */
package com.vallenor.library.features.thub

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.vallenor.library.R
import com.vallenor.library.area.GivingHistoryArea
import com.vallenor.library.databinding.ListitemGivingHistoryBinding
import com.vallenor.library.features.common.AbstractAreaItemHolder
import com.vallenor.library.features.common.AbstractAreaItemsAdapter
import com.vallenor.library.features.common.AbstractPullToRefreshListAreaFragment
import com.vallenor.library.util.DateUtils
import com.vallenor.library.util.ThemeHelper

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import timber.log.Timber

class GivingHistoryFragment : AbstractPullToRefreshListAreaFragment<GivingHistoryItem, GivingHistoryArea>(), View.OnClickListener {

    companion object {
        private const val DEBUG = false

        fun newInstance(args: Bundle?): GivingHistoryFragment {
            val fragment = GivingHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Spaces cards by the same pixel offset on the left, right and bottom. Only the item at layout
     * position 0 also gets a top offset, so the gap between two cards is one offset rather than
     * two.
     */
    private class ItemOffsetDecoration(private val mItemOffset: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the first item gets a top offset, the rest are spaced by the bottom offset
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.top = mItemOffset
            } else {
                outRect.top = 0
            }
            outRect.right = mItemOffset
            outRect.left = mItemOffset
            outRect.bottom = mItemOffset
        }
    }

    /**
     * The concrete adapter's holder type cannot be proven to match the caller's VH, so the cast is
     * unchecked and depends on the base class only using holders this adapter creates.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <VH : AbstractAreaItemHolder<GivingHistoryItem, ViewBinding>> createAdapter(savedInstanceState: Bundle?): AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, out VH> {
        return GivingHistoryAdapter(this) as AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, out VH>
    }


    override fun getFragmentLayoutId(): Int = R.layout.fragment_giving_history

    override fun onClick(v: View) {
        when (v.id) {
            else -> {
            }
        }
    }

    /**
     * The toolbar is looked up in the view the base class inflated from getFragmentLayoutId, so
     * that layout must contain R.id.toolbar.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.activity_thub_giving_history_title)
        // The navigation icon routes to requireOwner's back handling instead of popping the
        // fragment directly.
        toolbar.setNavigationOnClickListener { requireOwner.onBackPressed() }

        return view
    }

    override fun getGridItemDecoration(area: GivingHistoryArea): RecyclerView.ItemDecoration {
        // The 16 dp gap is converted to pixels here and truncated to an Int for the decoration.
        val padding = ThemeHelper.dipToPixels(16f)
        return ItemOffsetDecoration(padding.toInt())
    }

    inner class GivingHistoryAdapter(fragment: GivingHistoryFragment) : AbstractAreaItemsAdapter<GivingHistoryItem, GivingHistoryArea, GivingHistoryFragment.GivingHistoryHolder>(fragment) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GivingHistoryFragment.GivingHistoryHolder {
            val binding = ListitemGivingHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The base adapter stores its fragment under the base type, so it is cast back to give
            // the holder the concrete fragment.
            return GivingHistoryHolder(binding, fragment as GivingHistoryFragment)
        }
    }

    inner class GivingHistoryHolder(binding: ListitemGivingHistoryBinding, fragment: GivingHistoryFragment) :
        AbstractAreaItemHolder<GivingHistoryItem, ListitemGivingHistoryBinding>(binding, fragment) {

        override fun bindViewEntry() {
            val item = entry as GivingHistoryItem
            // The code is uppercased because Currency only accepts upper-case ISO 4217 codes, so
            // "usd" becomes "USD" and then its symbol. A null code makes the !! throw, and it
            // lands in the same catch as an unknown code, which logs and shows a single space.
            val curr: String = try {
                Currency.getInstance(item.currency!!.uppercase(Locale.ROOT)).symbol
            } catch (e: Exception) {
                Timber.w(e, "ID: ${item.id}, CURRENCY ${item.currency}")
                " "
            }

            // Formats in the default locale with at most two decimals, so 1234.5 shows as
            // "1,234.5" in a US locale.
            val numberFormat = NumberFormat.getInstance().apply { maximumFractionDigits = 2 }
            binding.currency.text = curr
            binding.amount.text = numberFormat.format(item.amount)
            binding.date.text = DateUtils.formatShortDate(requireContext(), item.date)

            var brand: String = item.brand ?: ""
            // Brands over 15 characters are cut to 13 plus an ellipsis, so a 16-character brand
            // shows as 14 characters, and brands of 15 or fewer are left as they are.
            if (brand.length > 15) {
                brand = brand.substring(0, 13) + "\u2026"
            }
            val summary: String
            val hint: String
            // Card and bank rows show the possibly truncated brand and last four digits, and their
            // hint holds the full brand. Other payment types show the type and the full brand, and
            // their hint holds the truncated brand.
            when (item.paymentType) {
                "card" -> {
                    summary = String.format("%1\$s *%2\$s", brand, item.card4)
                    hint =  "${item.brand} *${item.card4}"
                }
                "bank" -> {
                    summary = String.format("%1\$s *%2\$s", brand, item.card4)
                    hint = "${item.brand} *${item.card4}"
                }
                else -> {
                    summary = String.format("%1\$s *%2\$s", item.paymentType, item.brand)
                    hint = item.paymentType + " / " + brand
                }
            }
            // The summary always contains " *", so it has at least two characters and the
            // substrings cannot fail. The first letter is uppercased and the rest lowercased, so
            // "VISA *4242" becomes "Visa *4242".
            binding.sourceAndStatus.text = summary.substring(0, 1).uppercase(Locale.getDefault()) + summary.substring(1).lowercase(Locale.getDefault())
            binding.sourceAndStatus.hint = hint
            binding.fund.text = item.fund
        }
    }
}
