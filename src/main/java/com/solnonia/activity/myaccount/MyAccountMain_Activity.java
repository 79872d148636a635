/*
 * Drives the account home screen. onCreate builds a Google sign-in client, binds the menu rows and
 * reward entries to onClick, and posts a reward-activity request under code 6113. onError branches
 * on the codes that this class gives its loaders (6113, 6112, 6055) to copy reward items, show a
 * reward-add message or show the account name. onResume and updateAvatar reflect the "islogin"
 * flag kept in PrefsHelper. onClick routes each row to a screen, to a web view built from a stored
 * URL, or to the login flow. openRewardItem and openReward open the five reward entries, and
 * onActivityResult for request 888 reopens the entry chosen before login.
 */
package com.solnonia.activity.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import tracking.ActivityTracker;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.solnonia.activity.Favorite.Favorite_Activity;
import com.solnonia.activity.MBuyWebView_Activity;
import com.solnonia.activity.MyFone_Base_Activity;
import com.solnonia.pt.eccart.R;
import com.solnonia.sql.AppDatabase;
import com.solnonia.util.GAManager;
import com.solnonia.util.PrefsHelper;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.v3.top.menu.View_v3TopMenu;

import java.util.ArrayList;

import app.product.list.ProductRouter;
import app.shop2.AccountDataLoader;
import app.shop2.CartListRequest;
import app.shop2.RewardActivityLoader;
import app.shop2.RewardAddPresenter;
import app.dialog.MessageAlertDialog;

import tracking.GaTracker;
import listener.SignOutCompleteListener;
import app.net.AnalyticsHelper;
import network.HttpClient;

import org.json.JSONObject;

public class MyAccountMain_Activity extends MyFone_Base_Activity implements View.OnClickListener {

    // set when the user logs out from this screen
    public static boolean logoutFlag;
    /**
     * Built in onCreate. It is used only to sign out and revoke access, on logout in onClick and
     * when request 888 returns still logged out.
     */
    public GoogleSignInClient googleSignInClient;
    public View_v3TopMenu topMenu;
    public RelativeLayout loginRow;
    public RelativeLayout packageRow;
    public RelativeLayout favoriteRow;
    public RelativeLayout maintainRow;
    public RelativeLayout serviceRow;
    public TextView loginText = null;
    public RelativeLayout orderRow;
    public RelativeLayout ticketRow;

    public ImageView featureImage;
    public TextView nameText;
    /**
     * Stays null until onResume starts an account request while logged in with no cached name.
     * Logout resets it to null so that a later onResume can request again.
     */
    public AccountDataLoader profileLoader;

    public Button rewardAddButton;
    public LinearLayout memberPointLayout;
    public LinearLayout rewardGuideLayout;
    public LinearLayout redeemLayout;
    public LinearLayout lotteryLayout;
    public LinearLayout rewardRuleLayout;
    /**
     * Replaced by a new instance each time a reward-activity request is posted, in onCreate and in
     * openRewardItem. onError copies its response items.
     */
    public RewardActivityLoader rewardLoader;
    /**
     * Set to 6113 by openRewardItem and cleared to 0 by onActivityResult, so a stored reward
     * choice is considered at most once per setting.
     */
    public int pendingRequest;
    /**
     * Set by onClick just before openRewardItem and passed to the router as the page title in
     * openReward.
     */
    public String selectedTitle;
    /**
     * Position in rewardItems of the last chosen reward entry, 0 to 4 from onClick.
     * onActivityResult reads it again after login.
     */
    public int selectedIndex;
    /**
     * A new presenter is built on each reward-add click made while logged in. onError reads its
     * data items for code 6112.
     */
    public RewardAddPresenter historyLoader;

    // ArrayList reward data
    public final ArrayList<RewardAddPresenter.RewardItem> historyItems = new ArrayList<>();
    // ArrayList reward data
    public final ArrayList<RewardActivityLoader.RewardItem> rewardItems = new ArrayList<>();

    /**
     * Closes this screen and nothing else. It is attached to the top menu's back area in onCreate.
     */
    public final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            finish();
        }
    };

    @Override
    public final void reload() {
    }

    @Override
    public final void handleResponse(Message msg) {
    }

    /**
     * The code picks whose data is read. 6113 matches rewardLoader, 6112 matches historyLoader and
     * 6055 matches profileLoader, as set where each is created. The lists are cleared before
     * addAll, so a repeated response replaces the data rather than appending; two 6113 responses
     * of five items each leave five.
     */
    @Override
    public final void onError(int errorType) {
        if (errorType == 6113) {
            rewardItems.clear();
            // openRewardItem later indexes this list by position 0 to 4, so the order of the items
            // decides which entry each reward row opens.
            rewardItems.addAll(rewardLoader.response.items);
        } else if (errorType == 6112) {
            historyItems.clear();
            historyItems.addAll(historyLoader.data.items);

            // Only the first history item's message is shown. An empty history shows no dialog.
            if (historyItems != null && historyItems.size() > 0) {
                MessageAlertDialog dialog = new MessageAlertDialog(MyAccountMain_Activity.this, "", historyItems.get(0).message);
                dialog.showDialog();
            }
        } // account
        else if (errorType == 6055) {
            // Shows the name cached in the static AccountDataLoader.accountName. onResume checks
            // the same field to decide whether to request it.
            nameText.setText(AccountDataLoader.accountName);
        }
    }

    @Override
    public final void onStatus(int statusCode) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Asks for email and an ID token. In this class the resulting client is used only to sign
        // out and revoke access.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        // Reset on every creation, so the flag only tells whether a logout happened since this
        // screen was last created.
        logoutFlag = false;

        setContentLayout(R.layout.activity_v3_myaccount_main);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Same bottom margin rule as the maintenance screen: WebDataCleaner.ratio truncated to an
        // int.
        layoutParams.setMargins(0, 0, 0, (int) WebDataCleaner.ratio);
        mainLayout.setLayoutParams(layoutParams);

        leaveAppPrompt = false;

        topMenu = findViewById(R.id.viewvTopMenu1);
        topMenu.setTitle(getString(R.string.title_account));

        RelativeLayout topBack = topMenu.findViewById(R.id.relativeLayout01_nback);
        topBack.setOnClickListener(backListener);

        favoriteRow = (RelativeLayout) findViewById(R.id.rl_my_favorite);
        favoriteRow.setOnClickListener(this);

        orderRow = (RelativeLayout) findViewById(R.id.rl_my_order);
        orderRow.setOnClickListener(this);

        packageRow = (RelativeLayout) findViewById(R.id.rl_my_package);
        packageRow.setOnClickListener(this);

        serviceRow = (RelativeLayout) findViewById(R.id.rl_my_service);
        serviceRow.setOnClickListener(this);

        RelativeLayout notificationRow = (RelativeLayout) findViewById(R.id.rl_my_prepromote);
        notificationRow.setOnClickListener(this);

        RelativeLayout gcmRow = (RelativeLayout) findViewById(R.id.rl_my_gcm);
        gcmRow.setOnClickListener(this);

        loginRow = (RelativeLayout) findViewById(R.id.rl_my_login);
        loginRow.setOnClickListener(this);

        ticketRow = (RelativeLayout) findViewById(R.id.rl_my_myticket);
        ticketRow.setOnClickListener(this);

        maintainRow = (RelativeLayout) findViewById(R.id.rl_my_maintain);
        maintainRow.setOnClickListener(this);

        loginText = (TextView) findViewById(R.id.textView_my_login);

        TextView versionText = (TextView) findViewById(R.id.textView_my_version);
        // The version label is the version string followed directly by WebDataCleaner.cachePath,
        // with no separator.
        versionText.setText(getResources().getString(R.string.version) + WebDataCleaner.cachePath);

        featureImage = (ImageView) findViewById(R.id.iv_features);
        nameText = (TextView) findViewById(R.id.tv_my_name);

        rewardAddButton = findViewById(R.id.btn_reward_add);
        rewardAddButton.setOnClickListener(this);

        memberPointLayout = findViewById(R.id.ll_member_point);
        memberPointLayout.setOnClickListener(this);

        rewardGuideLayout = findViewById(R.id.ll_reward_guide);
        rewardGuideLayout.setOnClickListener(this);

        redeemLayout = findViewById(R.id.ll_redeem);
        redeemLayout.setOnClickListener(this);

        lotteryLayout = findViewById(R.id.ll_lottery);
        lotteryLayout.setOnClickListener(this);

        rewardRuleLayout = findViewById(R.id.ll_reward_rule);
        rewardRuleLayout.setOnClickListener(this);

        // load reward activities
        rewardLoader = new RewardActivityLoader(this, this);
        // 6113 is the code onError branches on to copy this loader's items into rewardItems.
        rewardLoader.requestCode = 6113;
        JSONObject body = new JSONObject();
        int requestCode = rewardLoader.requestCode;
        synchronized (HttpClient.class) {}
        HttpClient.prepare();
        // Posts an empty JSON body under the loader's request code. The reward list is fetched
        // once per creation, so the reward rows can open without a further request once it
        // arrives.
        HttpClient.request(requestCode, rewardLoader, false, false,
                "https://gateway.shop.example/gateway/app/reward/activity", "POST", body);
    }

    @Override
    public final void onResume() {
        super.onResume();

        ActivityTracker.instance.getClass();
        ActivityTracker.trackScreen(this, "MyAccount");

        if (PrefsHelper.getBoolean("islogin", false)) {
            // 確保 name text 在API 抓到name之前不做改變
            if (profileLoader == null &&
                    (AccountDataLoader.accountName == null ||
                    AccountDataLoader.accountName.isEmpty())) {

                // 取得 account data
                profileLoader = new AccountDataLoader(this, this);
                // Code 6055 selects the onError branch that writes the fetched name into nameText.
                profileLoader.requestCode = 6055;
                profileLoader.requestAccountData();
            } else {
                // Reached when a request was already started or a name is cached. If profileLoader
                // exists but the name is still empty, nameText is set to that empty value.
                nameText.setText(AccountDataLoader.accountName);
            }

            // While logged in, the login row reads as logout, and its click in onClick performs
            // the logout.
            loginText.setText(getString(R.string.title_logout));

        } else {
            nameText.setText(getString(R.string.title_login_yet));
            loginText.setText(getString(R.string.title_login));

        }

        // Runs in both branches so the avatar follows the current login flag on every resume.
        updateAvatar();
    }

    /**
     * Picks one of six drawables from two inputs. The login flag picks the login or normal set,
     * and WebDataCleaner.total picks the image: 0 gives bird, 1 gives cat, and any other value,
     * including negatives, gives dog. For example, logged in with total 5 gives img_dog_login.
     */
    public final void updateAvatar() {
        int featureType = WebDataCleaner.total;

        // 依登入狀態設定頭像
        if (PrefsHelper.getBoolean("islogin", false)) {
            switch (featureType) {
                case 0:
                    featureImage.setImageResource(R.drawable.img_bird_login);
                    break;
                case 1:
                    featureImage.setImageResource(R.drawable.img_cat_login);
                    break;
                default:
                    featureImage.setImageResource(R.drawable.img_dog_login);
                    break;
            }
        } else {
            switch (featureType) {
                case 0:
                    featureImage.setImageResource(R.drawable.img_bird_normal);
                    break;
                case 1:
                    featureImage.setImageResource(R.drawable.img_cat_normal);
                    break;
                default:
                    featureImage.setImageResource(R.drawable.img_dog_normal);
                    break;
            }
        }
    }

    @Override
    public final void onStart() {
        GAManager gaManager = GAManager.peekInstance();
        // GaPage is set on the shared params map before it is passed to the queued page-view hit,
        // so the hit carries MyAccountView. super.onStart runs only after queueing.
        gaManager.params.put("GaPage", "MyAccountView");

        AnalyticsHelper.preparePageView();
        GaTracker.enqueue(
                gaManager,
                gaManager.params,
                new StringBuilder("https://gateway.shop.example/gateway/app/ga/pageview")
        );

        super.onStart();
    }

    /**
     * Compares the clicked view's id with each bound view in turn. The first match wins, and an
     * unmatched id does nothing. Most rows need the islogin flag and otherwise call goToLogin. The
     * service and maintain rows open without a login check, and the reward layouts leave the login
     * check to openRewardItem.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        if (v.getId() == orderRow.getId()) { // 購物紀錄

            if (PrefsHelper.getBoolean("islogin", false)) {
                AppDatabase appUrlDb = AppDatabase.getInstance(getApplicationContext());
                String url = appUrlDb.urlDao().getUrl("order_history");
                intent.setClass(this, MBuyWebView_Activity.class);
                // Only '&' is added before the uid and token parameters, so the stored URL must
                // already hold a query part. An unset uid or token is sent as an empty value.
                url += "&twmf_uid=";
                url += PrefsHelper.getString("user_uid", "");
                url += "&token=";
                url += PrefsHelper.getString("token", "");
                bundle.putString("url", url);
                bundle.putBoolean("isBack", true);
                bundle.putString("title", getResources().getString(R.string.myaccount_transaction));
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                goToLogin();
            }
        } else if (v.getId() == packageRow.getId()) {
            if (PrefsHelper.getBoolean("islogin", false)) {
                intent.setClass(this, MyPackage_Activity.class);
                startActivity(intent);
            } else {
                goToLogin();
            }
        } else if (v.getId() == serviceRow.getId()) {
            AppDatabase appUrlDb = AppDatabase.getInstance(getApplicationContext());
            // The FAQ page opens without a login check and gets no user parameters.
            String url = appUrlDb.urlDao().getUrl("faq_url");
            intent.setClass(this, MBuyWebView_Activity.class);

            bundle.putString("url", url);
            bundle.putString("title", getResources().getString(R.string.myaccount_service));
            bundle.putBoolean("isBack", true);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == ticketRow.getId()) {
            if (PrefsHelper.getBoolean("islogin", false)) {
                AppDatabase appUrlDb = AppDatabase.getInstance(getApplicationContext());
                String url = appUrlDb.urlDao().getUrl("myticket_url");
                intent.setClass(this, MBuyWebView_Activity.class);
                url += "&twmf_uid=";
                url += PrefsHelper.getString("user_uid", "");
                url += "&token=";
                url += PrefsHelper.getString("token", "");
                bundle.putString("url", url);
                bundle.putString("title", getResources().getString(R.string.myaccount_etickets));
                bundle.putBoolean("isBack", true);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                goToLogin();
            }
        } else if (v.getId() == loginRow.getId()) {
            if (PrefsHelper.getBoolean("islogin", false)) {
                // Logout needs both the islogin flag and a non-empty user_uid. A true flag with an
                // empty uid sends the user to login instead.
                if (!PrefsHelper.getString("user_uid", "").equals("")) {
                    // Sign-out and revoke are started but not awaited, so the local logout below
                    // runs at once. SignOutCompleteListener handles the sign-out result later.
                    googleSignInClient.signOut().addOnCompleteListener(this, new SignOutCompleteListener(this));
                    googleSignInClient.revokeAccess();

                    logout(true);
                    // Toast
                    Toast.makeText(this, getString(R.string.toast_logout), Toast.LENGTH_SHORT).show();

                    // Clearing profileLoader and the cached name makes the next logged-in onResume
                    // request the account data again instead of showing the old name.
                    profileLoader = null;
                    AccountDataLoader.accountName = "";

                    // 以登入/未登入 切換大頭貼区別
                    updateAvatar();

                    // 登出時回復嚕屁名及切換登入登出字眼
                    nameText.setText(getString(R.string.title_login_yet));
                    loginText.setText(getString(R.string.title_login));

                    CartListRequest.modifyCartUids(0, 0);

                    logoutFlag = true;
                    PrefsHelper.putBoolean("islogin", false);
                } else {
                    goToLogin();
                }
            } else {
                goToLogin();
            }
        } else if (v.getId() == favoriteRow.getId()) {
            if (PrefsHelper.getBoolean("islogin", false)) {
                intent.setClass(this, Favorite_Activity.class);
                startActivity(intent);
            } else {
                goToLogin();
            }
        } else if (v.getId() == rewardAddButton.getId()) {
            if (PrefsHelper.getBoolean("islogin", false)) {
                // Each click builds a new presenter. Its code 6112 leads onError to show the first
                // history message in a dialog.
                historyLoader = new RewardAddPresenter(MyAccountMain_Activity.this, this);
                historyLoader.requestCode = 6112;
                historyLoader.load();
            } else {
                goToLogin();
            }

            // The click is reported with event 411 whether or not the user is logged in.
            GAManager gaManager = GAManager.peekInstance();
            gaManager.sendMyAccountClick(411, "");

        } else if (v.getId() == memberPointLayout.getId()) {
            selectedTitle = getString(R.string.myaccount_member_point);
            // The index passed here, 0 to 4, picks the item in rewardItems and also picks the
            // event number reported in openReward.
            openRewardItem(0);
        } else if (v.getId() == rewardGuideLayout.getId()) {
            selectedTitle = getString(R.string.myaccount_reward_guide);
            openRewardItem(1);
        } else if (v.getId() == redeemLayout.getId()) {
            selectedTitle = getString(R.string.myaccount_redeem);
            openRewardItem(2);
        } else if (v.getId() == lotteryLayout.getId()) {
            selectedTitle = getString(R.string.myaccount_lottery);
            openRewardItem(3);
        } else if (v.getId() == rewardRuleLayout.getId()) {
            selectedTitle = getString(R.string.myaccount_reward_rule);
            openRewardItem(4);
        } else if (v.getId() == maintainRow.getId()) {
            intent.setClass(MyAccountMain_Activity.this, Maintain_Activity.class);
            startActivity(intent);
        }
    }

    /**
     * When the list holds the chosen item, one of three things happens: a non-empty message is
     * shown in a dialog, a linkedLogin of 1 while logged out goes to login, and otherwise
     * openReward routes the item. If the list is too short or the slot is null, a new
     * reward-activity request is posted instead and the tap opens nothing until onError fills the
     * list. For example, with three items loaded, index 3 only triggers a request.
     */
    public final void openRewardItem(int selectedItem) {
        // selectedItem 0: member point, 1: reward guide, 2: redeem, 3: lottery, 4: reward rule
        pendingRequest = 6113;
        // Both values are stored before the list check, so a later onActivityResult for request
        // 888 can reopen this index.
        selectedIndex = selectedItem;

        if (rewardItems != null && rewardItems.size() > selectedItem && rewardItems.get(selectedItem) != null) {
            // A message takes priority over login and routing: an item with both text and
            // linkedLogin 1 only shows the dialog.
            if (!rewardItems.get(selectedItem).message.isEmpty()) {
                MessageAlertDialog dialog = new MessageAlertDialog(
                        MyAccountMain_Activity.this,
                        "",
                        rewardItems.get(selectedItem).message
                );
                dialog.showDialog();
            } else if (rewardItems.get(selectedItem).linkedLogin == 1 && !PrefsHelper.getBoolean("islogin", false)) {
                goToLogin();
            } else {
                openReward(rewardItems, selectedIndex);
            }
        } else {
            // Same request as in onCreate. It replaces rewardLoader, so onError reads the new
            // instance's items.
            rewardLoader = new RewardActivityLoader(this, this);
            rewardLoader.requestCode = 6113;
            JSONObject body = new JSONObject();
            int requestCode = rewardLoader.requestCode;
            synchronized (HttpClient.class) {}
            HttpClient.prepare();
            HttpClient.request(requestCode, rewardLoader, false, false,
                    "https://gateway.shop.example/gateway/app/reward/activity", "POST", body);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // If still logged out, the Google session is signed out. If logged in, the item chosen
        // before login is reopened, if selectedIndex is still inside rewardItems.
        if (requestCode == 888) {
            if (!PrefsHelper.getBoolean("islogin", false)) {
                googleSignInClient.signOut().addOnCompleteListener(this, new SignOutCompleteListener(this));
                googleSignInClient.revokeAccess();

            } else {
                // pendingRequest is cleared before the checks, so if the index or linkedLogin
                // check fails, the pending choice is dropped rather than kept.
                if (pendingRequest == 6113) {
                    pendingRequest = 0;
                    // Only items with linkedLogin 1 are reopened after login. The size check keeps
                    // selectedIndex inside the list.
                    if (rewardItems.size() > selectedIndex && rewardItems.get(selectedIndex).linkedLogin == 1 && PrefsHelper.getBoolean("islogin", false)) {
                        openReward(rewardItems, selectedIndex);
                    }
                }
            }
        }
    }

    /**
     * Reads mode, type, value and linkedLogin from the chosen item and hands them to a new
     * ProductRouter along with selectedTitle. mode goes in as the target, type as the content and
     * value as the url. Indexes 0 to 4 report events 412 to 416 with the item's title, so index 2
     * reports 414, and any other index reports nothing. Any exception, such as an index outside
     * the list, is caught and the tap does nothing.
     */
    public final void openReward(final ArrayList<RewardActivityLoader.RewardItem> thisItemList, int selectedItem) {
        // 錯誤判斷從 server 拿到參數
        try {
            ProductRouter iRouter = new ProductRouter();
            String target = thisItemList.get(selectedItem).mode;
            String content = thisItemList.get(selectedItem).type;
            String url = thisItemList.get(selectedItem).value;
            int linkedUid = thisItemList.get(selectedItem).linkedLogin;

            // linkedLogin is passed to the router unchanged as its uidMode.
            iRouter.uidMode = linkedUid;
            switch (selectedItem) {
                case 0:
                    GAManager gaManager1 = GAManager.peekInstance();
                    gaManager1.sendMyAccountClick(412, thisItemList.get(selectedItem).title);
                    break;
                case 1:
                    GAManager gaManager2 = GAManager.peekInstance();
                    gaManager2.sendMyAccountClick(413, thisItemList.get(selectedItem).title);
                    break;
                case 2:
                    GAManager gaManager3 = GAManager.peekInstance();
                    gaManager3.sendMyAccountClick(414, thisItemList.get(selectedItem).title);
                    break;
                case 3:
                    GAManager gaManager4 = GAManager.peekInstance();
                    gaManager4.sendMyAccountClick(415, thisItemList.get(selectedItem).title);
                    break;
                case 4:
                    GAManager gaManager5 = GAManager.peekInstance();
                    gaManager5.sendMyAccountClick(416, thisItemList.get(selectedItem).title);
                    break;
            }

            String gaLabel = thisItemList.get(selectedItem).id;
            iRouter.route(this, target, content, url, selectedTitle);

        } catch (Exception e) {
        }
    }
}
