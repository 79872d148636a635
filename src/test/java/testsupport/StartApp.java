/*
 * AppRule supplies the stub server's address and drives startup to Home_Activity. The test then
 * visits each inner page of its pager, waits for the page's content to arrive and prints one line
 * per page: its title, channel type, whether it is current, and the channel names, product names
 * or article URL it shows.
 */
package testsupport;

import app.shop2.ChannelListLoader;
import app.shop2.ProductData;

import com.solnonia.activity.home.Home_Activity;
import com.solnonia.v3.view.mainloop.View_loopMain;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): starts the stub server, points the
 * app's "url" setting at it, launches the launcher Start_Activity under Robolectric and prints the
 * screen it lands on and what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public AppRule app = new AppRule();

    @Test
    public void start() {
        System.out.println("Stub server: " + app.serverUrl);
        Home_Activity home = app.startToHome();
        System.out.println("Landed on: " + home.getClass().getSimpleName());
        // Index 0 and the last entry are skipped: with five entries, only pages 1 to 3 are
        // printed.
        for (int i = 1; i < home.pageViews.size() - 1; i++) {
            View_loopMain page = (View_loopMain) home.pageViews.get(i);
            // Waits, with 10000 as the limit, until the page has a channel list, a product list or
            // a loaded URL.
            AppRule.idleUntil(() -> page.controller.subjectAdapter != null || page.controller.products != null
                    || page.articleWebView.getUrl() != null, 10000);
            StringBuilder shows = new StringBuilder();
            // A channel list wins over products, and products over the web view URL; a null URL
            // prints as null.
            if (page.controller.subjectAdapter != null) {
                for (ChannelListLoader.Channel c : page.controller.subjectAdapter.channelItems) {
                    shows.append(c.name).append(" / ");
                }
            } else if (page.controller.products != null) {
                for (ProductData p : page.controller.products) {
                    shows.append(p.productName).append(" / ");
                }
            } else {
                shows.append(page.articleWebView.getUrl());
            }
            String current = i == home.pager.getCurrentItem() ? " (shown)" : "";
            System.out.println("Channel " + page.titleView.getText() + " [" + page.channel.type + "]" + current + ": " + shows);
        }
    }
}
