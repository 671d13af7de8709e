/*
 * Tests the shared helper library and two app views under Robolectric: relative-time and timer
 * formatting, the custom tab adapter wired to a ViewPager and TabLayout, the TextLabel compound
 * view, the endless-scroll listener and the row touch listener. JUnit creates a new instance for
 * each test, so every test gets a fresh activity. list() makes a RecyclerView that activity's
 * content, replacing whatever an earlier step set. Views are laid out and fragment transactions
 * run only when the main looper is idled, so tests idle it before they read positions, child views
 * or added state.
 */
package com.smile.studio.baovietlife

import android.graphics.Color
import android.text.format.DateUtils.DAY_IN_MILLIS
import android.text.format.DateUtils.HOUR_IN_MILLIS
import android.text.format.DateUtils.MINUTE_IN_MILLIS
import android.text.format.DateUtils.SECOND_IN_MILLIS
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.smile.studio.baovietlife.model.recyclerview.OnItemTouchListener
import com.smile.studio.baovietlife.view.TextLabel
import com.smile.studio.libsmilestudio.date.DateUtilsSmile
import com.smile.studio.libsmilestudio.date.TimerUtils
import com.smile.studio.libsmilestudio.fragment.TabCustomFragmentAdapter
import com.smile.studio.libsmilestudio.recyclerviewer.EndlessRecyclerOnScrollListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Built through setup(), so the activity is created, started and resumed and can host content
     * views and fragments.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * minResolution defaults to 0, so seconds may be used as the unit, as the "0 seconds ago" case
     * shows.
     */
    private fun relative(time: Long, now: Long, minResolution: Long = 0) =
        DateUtilsSmile.getRelativeTimeSpanString(time, now, minResolution, 0, activity).toString()

    @Test
    fun relativeTimeTakesTheLargestUnitBelowOneWeekInBothDirections() {
        // A fixed instant keeps the expected strings independent of the machine's clock.
        val now = 1_700_000_000_000L
        assertEquals("0 giây trước", relative(now, now))
        // 119 s is 1 min 59 s, and the count is truncated rather than rounded, so it reads one
        // minute, not two.
        assertEquals("1 phút trước", relative(now - 119 * SECOND_IN_MILLIS, now))
        // With a one-minute resolution the unit cannot drop below minutes, so 30 s reads as zero
        // minutes instead of 30 seconds.
        assertEquals("0 phút trước", relative(now - 30 * SECOND_IN_MILLIS, now, MINUTE_IN_MILLIS))
        // Times after now take the "later" wording instead of "ago", with the same unit choice.
        assertEquals("5 phút nữa", relative(now + 5 * MINUTE_IN_MILLIS, now))
        assertEquals("3 giờ trước", relative(now - 3 * HOUR_IN_MILLIS, now))
        // Exactly one day back or ahead yields the named-day words instead of a count, while three
        // days back is again a count of days.
        assertEquals("Hôm qua", relative(now - DAY_IN_MILLIS, now))
        assertEquals("Ngày mai", relative(now + DAY_IN_MILLIS, now))
        assertEquals("3 ngày trước", relative(now - 3 * DAY_IN_MILLIS, now))
    }

    @Test
    fun formatMillisPadsMinutesAndSecondsAndShowsHoursOnlyWhenThereAreSome() {
        // 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s; minutes and seconds are padded to two
        // digits, the hour is not.
        assertEquals("1:02:05", TimerUtils.formatMillis(3_725_000))
        // 65,999 ms is 65 s once the leftover milliseconds are dropped, which is 1 min 5 s; with
        // no whole hour the hour field is left out.
        assertEquals("01:05", TimerUtils.formatMillis(65_999))
    }

    @Test
    fun customTabsTakeTheirTitlesFromTheKeysAndRemoveTabPageKeepsThemAligned() {
        // The fragment manager places page fragments into the pager by its view id, so the pager
        // must have one.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        val tabs = TabLayout(activity)
        // Both views go into the activity's content so the page fragments have an attached
        // container and the tabs can be laid out.
        activity.setContentView(android.widget.LinearLayout(activity).apply { addView(tabs); addView(pager) })
        val first = Fragment()
        val second = Fragment()
        // The map keys are meant to become the titles; the second string of each item is a
        // different text, so the assertions show that it is not used as the title. A LinkedHashMap
        // keeps the page order equal to the insertion order.
        val adapter = TabCustomFragmentAdapter(activity, R.layout.custom_tab, activity.supportFragmentManager,
            linkedMapOf("Câu hỏi" to TabCustomFragmentAdapter.CustomTabItem(R.drawable.ic_home, "không dùng", first),
                "Kết quả" to TabCustomFragmentAdapter.CustomTabItem(R.drawable.ic_profile, "không dùng", second)),
            true, pager)
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        // setupWithViewPager removes all tabs and recreates them from the adapter, so anything set
        // on the tabs before it would be lost; the custom views are therefore added after it.
        adapter.setupCustomTabLayout(activity, tabs)

        // Idling runs the pending fragment transactions and layout before the tab views are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The custom tab view shows the key as written, while getPageTitle returns it upper-cased.
        assertEquals("Kết quả", tabs.getTabAt(1)!!.customView!!.findViewById<TextView>(R.id.nav_label).text)
        assertEquals("CÂU HỎI", adapter.getPageTitle(0))
        // An index past the end is ignored: nothing is thrown and the count stays at 2.
        adapter.removeTabPage(5)
        assertEquals(2, adapter.count)
        // Removing page 0 shifts the remaining title and fragment down together, so the titles and
        // fragments stay index-aligned.
        adapter.removeTabPage(0)
        assertEquals(listOf("Kết quả"), adapter.titles)
        assertEquals(second, adapter.getItem(0))
        // Once the queued transactions have run, the removed page's fragment is no longer added,
        // while the remaining one still is.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), listOf(first.isAdded, second.isAdded))
    }

    @Test
    fun textLabelReadsItsColoursAndTextsFromItsAttributesAndSetValueReplacesTheValue() {
        // The colours are given as hex strings that must resolve to the same values as Color.RED
        // and Color.GREEN.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.colorLabel, "#FF0000")
            .addAttribute(R.attr.colorValue, "#00FF00")
            .addAttribute(R.attr.textLabel, "Họ tên")
            .addAttribute(R.attr.textValue, "Chưa có")
            .build()
        val label = TextLabel(activity, attrs)
        // The TextLabel's first child is a group whose first two children are the label view and
        // the value view.
        val texts = (label.getChildAt(0) as ViewGroup).let { listOf(it.getChildAt(0) as TextView, it.getChildAt(1) as TextView) }
        assertEquals("Họ tên", texts[0].text.toString())
        assertEquals(Color.RED, texts[0].currentTextColor)
        assertEquals("Chưa có", texts[1].text.toString())
        assertEquals(Color.GREEN, texts[1].currentTextColor)
        label.setValue("Nguyễn Văn A")
        assertEquals("Nguyễn Văn A", texts[1].text.toString())
        // setValue also takes a string resource id, and the value view then shows the resolved
        // text.
        label.setValue(R.string.app_name)
        assertEquals(activity.getString(R.string.app_name), texts[1].text.toString())
    }

    /**
     * Rows are 50 px high in a list 500 px tall, so ten rows fit on screen at once. Setting the
     * list as content and idling forces the first layout, so that child views exist when the test
     * reads them.
     */
    private fun list(size: Int): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(activity).apply { layoutParams = RecyclerView.LayoutParams(400, 50) }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "Dòng $position"
            }

            override fun getItemCount() = size
        }
        activity.setContentView(list, ViewGroup.LayoutParams(400, 500))
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    @Test
    fun endlessListenerAsksForTheNextPageOnceNearTheEndAndAgainAfterResetState() {
        val list = list(30)
        val pages = ArrayList<Int>()
        val listener = object : EndlessRecyclerOnScrollListener(list.layoutManager as LinearLayoutManager, 1) {
            override fun onLoadMore(currentPage: Int) {
                pages.add(currentPage)
            }
        }
        list.addOnScrollListener(listener)
        // Scrolling 100 px from the top shows rows 2 to 11 of 30, far from the end, so nothing is
        // requested.
        list.scrollBy(0, 100)
        assertEquals(emptyList<Int>(), pages)
        // The jump is laid out only when the looper is idled. The small scroll after it produces
        // the scroll callback that sees the last rows and asks for page 2.
        list.scrollToPosition(29)
        shadowOf(Looper.getMainLooper()).idle()
        list.scrollBy(0, -10)
        assertEquals(listOf(2), pages)
        // A further scroll near the end asks for nothing more, because the listener is still
        // waiting on the earlier request.
        list.scrollBy(0, 10)
        assertEquals(listOf(2), pages)
        // resetState clears that waiting state and the page count, so the next scroll near the end
        // asks for page 2 again.
        listener.resetState()
        list.scrollBy(0, -10)
        assertEquals(listOf(2, 2), pages)
    }

    @Test
    fun itemTouchListenerTurnsATapOnARowIntoOnClickWithItsPosition() {
        val list = list(10)
        val clicks = ArrayList<Int>()
        list.addOnItemTouchListener(OnItemTouchListener(activity, object : OnItemTouchListener.ClickListener {
            override fun onClick(view: View, position: Int) {
                clicks.add(position)
            }

            override fun onLongClick(view: View, position: Int) {}
        }))
        // With the list at the top, child 2 spans y 100 to 150, so the tap at y 125 hits adapter
        // position 2. The down and up events are 10 ms apart, which makes a short tap rather than
        // a long press.
        val row = list.getChildAt(2)
        val y = (row.top + row.bottom) / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10f, y, 0))
        assertEquals(listOf(2), clicks)
    }
}
