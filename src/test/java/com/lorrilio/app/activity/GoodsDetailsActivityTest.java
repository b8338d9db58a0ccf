/*
 * Drives GoodsDetailsActivity through its spec picker popup, the cart and the buy-now path, using
 * goods 101 to 104. The helpers open the picker, click a chip by group and item index, buy now,
 * and unpack the first order line from the NewOrderActivity intent. This lets each test read as
 * user steps followed by a combined string assertion. The cases cover price per spec pair, the
 * quantity kept when the picker reopens, a pair with no price, goods without specs, and buying
 * with no address.
 */
package com.lorrilio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jude.rollviewpager.RollPagerView;
import com.lorrilio.app.MallTestBase;
import com.lorrilio.app.R;
import com.lorrilio.app.bean.CartBean;
import com.lorrilio.app.bean.NewOrderBean;
import com.lorrilio.app.fragment.MallCartFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GoodsDetailsActivityTest extends MallTestBase {

    private static GoodsDetailsActivity open(int goodsId) {
        // The id extra is sent as a string, so the int is joined onto an empty string.
        return start(GoodsDetailsActivity.class, new Intent().putExtra("id", "" + goodsId));
    }

    /** Opens the spec picker (lin_spec) and returns its content. */
    private static View picker(GoodsDetailsActivity details) {
        click(details, R.id.lin_spec);
        // The picker is taken as the latest popup the shadow application recorded, so this must
        // run right after the click that opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Clicks the chip of the given spec group and item in the picker. */
    private static void choose(View picker, int group, int item) {
        // Each outer row is one spec group and holds its own nested list of chips, found under the
        // same recyclerView id.
        RecyclerView chips = row(picker.findViewById(R.id.recyclerView), group).findViewById(R.id.recyclerView);
        row(chips, item).findViewById(R.id.tv_text).performClick();
        settle();
    }

    /** Buys now and returns the NewOrderActivity intent, checking its tag. */
    private static Intent buy(GoodsDetailsActivity details) {
        click(details, R.id.btn_buy);
        Intent order = opened(details, NewOrderActivity.class);
        assertEquals("现金", order.getStringExtra("tag"));
        return order;
    }

    private static CartBean line(Intent order) {
        // Only the first line is read, since each buy-now here orders a single goods item.
        return ((NewOrderBean) order.getSerializableExtra("data")).getList().get(0);
    }

    @Test
    public void picksSpecAndAmountThenAddsToCartAndBuysNow() {
        login(USER);
        GoodsDetailsActivity details = open(101);
        assertEquals("纯棉圆领T恤", text(details, R.id.tv_title));
        assertEquals("59.00", text(details, R.id.tv_price));
        assertEquals(2, ((ViewPager) ((RollPagerView) details.findViewById(R.id.rollViewpager)).getChildAt(0)).getAdapter().getCount());

        View picker = picker(details);
        // Group 0 item 1 and group 1 item 2 give the pair asserted below; two plus clicks and one
        // minus leave the quantity at 2.
        choose(picker, 0, 1);
        choose(picker, 1, 2);
        picker.findViewById(R.id.tv_jia).performClick();
        picker.findViewById(R.id.tv_jia).performClick();
        picker.findViewById(R.id.tv_jian).performClick();
        assertEquals("颜色:黑色 尺码:XL ￥62.00 2", text(picker, R.id.tv_spec) + " " + text(picker, R.id.tv_price) + " " + text(picker, R.id.tv_number));
        assertEquals("颜色:黑色 尺码:XL 62.00", text(details, R.id.tv_specs) + " " + text(details, R.id.tv_price));
        picker.findViewById(R.id.btn_click).performClick();
        picker = picker(details); // opened again, it shows the chosen quantity
        assertEquals("2", text(picker, R.id.tv_number));
        picker.findViewById(R.id.btn_click).performClick();

        // The cart is then checked through the mall's cart tab, which must show the same title,
        // spec text and quantity.
        click(details, R.id.btn_cart);
        MallActivity mall = openMall().get();
        click(mall, R.id.RadioButton3);
        View cartRow = row(page(mall, MallCartFragment.class).getView().findViewById(R.id.recyclerView), 0);
        assertEquals("纯棉圆领T恤 颜色:黑色 尺码:XL 2", text(cartRow, R.id.tv_title) + " " + text(cartRow, R.id.tv_title2) + " " + text(cartRow, R.id.tv_number));

        CartBean bought = line(buy(details));
        // Spec key "2_5" joins one id per group with an underscore, and the price and amount must
        // match what the picker showed.
        assertEquals("101 2_5 62.00 2", bought.getId() + " " + bought.getSpec_key() + " " + bought.getDeal_price() + " " + bought.getAmount());
    }

    @Test
    public void specKeyStartsWithFirstItemsAndAMissingCombinationKeepsTheSelection() {
        login(USER);
        GoodsDetailsActivity details = open(102);
        // Before any choice, the first item of each group is already selected, so a spec text and
        // its price show at once, beside the tv_price2 value.
        assertEquals("颜色:灰色 尺码:L 199.00 ¥299.00", text(details, R.id.tv_specs) + " " + text(details, R.id.tv_price) + " " + text(details, R.id.tv_price2));
        View picker = picker(details);
        choose(picker, 1, 1);
        assertEquals("颜色:灰色 尺码:XL 209.00", text(details, R.id.tv_specs) + " " + text(details, R.id.tv_price));
        choose(picker, 1, 0);
        choose(picker, 0, 1);
        choose(picker, 1, 1); // the seed has no spec_price for blue XL (7_9)
        // With no price for the new pair, the selection stays on the last pair that had one, so
        // text, price and key all remain at the blue L pair.
        assertEquals("颜色:蓝色 尺码:L 199.00", text(details, R.id.tv_specs) + " " + text(details, R.id.tv_price));
        assertEquals("7_8", line(buy(details)).getSpec_key());
    }

    @Test
    public void goodsWithoutSpecsBuysWithKeyZeroAtItsShownPrice() {
        login(USER);
        GoodsDetailsActivity details = open(103);
        // Goods 103 has no spec groups, so tv_specs shows a plain text and the order line carries
        // key "0".
        assertEquals("750g/盒 88.00", text(details, R.id.tv_specs) + " " + text(details, R.id.tv_price));
        Intent order = buy(details);
        assertEquals("0", line(order).getSpec_key());
        NewOrderActivity confirm = start(NewOrderActivity.class, order);
        assertEquals("¥88.00", text(confirm, R.id.tv_money));
    }

    @Test
    public void buyingWithoutAnAddressAsksForOne() {
        login(USER);
        AddressActivity addresses = start(AddressActivity.class);
        // Deleting row 0 is expected to leave the user with no address before the goods page
        // opens.
        row(addresses.findViewById(R.id.recyclerView), 0).findViewById(R.id.ll_del).performClick();
        settle();
        GoodsDetailsActivity details = open(104);
        // Earlier started intents are cleared, so the null below shows that the buy click started
        // nothing.
        forgetStarted();
        click(details, R.id.btn_buy);
        assertEquals("您还没有设置收货地址,请添加", toast());
        assertNull(nextStarted(details));
    }
}
