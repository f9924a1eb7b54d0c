/*
 * Hosts the main tabbed screen. On creation it sets up the toolbar and builds a
 * TabLayoutContentHolder over the content view. It then starts a toolbar title that follows the
 * client's connection state, routes the launch intent through LinkHandlingDelegate, and may open
 * ICP onboarding. The options menu offers QR scanning and search, and search queries go to the tab
 * holder. A scan result returns through onActivityResult and takes the same deep-link path as the
 * launch intent.
 */
package im.yzer.chat.ui.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SearchView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.transition.TransitionManager

import im.yzer.chat.R
import im.yzer.chat.api.client.YzerClientManager
import im.yzer.chat.common.activity.BaseActivity
import im.yzer.chat.ui.main.tabs.TabLayoutContentHolder

import io.reactivex.android.schedulers.AndroidSchedulers

class MainActivity : BaseActivity(R.layout.activity_main) {

    /**
     * Assigned in onCreate and stays null until then; it also serves as the search view's query
     * listener.
     */
    private var tabLayoutContentHolder: TabLayoutContentHolder? = null

    /**
     * Reassigned on every onPrepareOptionsMenu; onBackPressed reads it to decide whether search is
     * open.
     */
    private var mSearchView: SearchView? = null

    companion object {
        /**
         * Passed to the QR scanner and matched again in onActivityResult.
         */
        private var REQUEST_CODE_SCAN_QR = 100
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActiveCallPresenter(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(false)
            setDisplayShowTitleEnabled(false)
        }
        val rootView = findViewById<View>(android.R.id.content)
        tabLayoutContentHolder = TabLayoutContentHolder(
            rootView,
            supportFragmentManager,
            globalNavigator,
            dataManager,
            compositeDisposable
        )


        setupToolbarTitle()
        LinkHandlingDelegate(this).handleDeepLinksAndSendActions(intent)

        // When the calls payment submodule flags ICP onboarding, both analytics events are logged
        // before the onboarding fragment opens.
        if (dataManager.modules().callsModule().callPaymentSubModule.showIcpOnboarding) {
            dataManager.analyticsManager().chooseICPplanShown()
            dataManager.analyticsManager().onboardingShown()
            MainNavigator(globalNavigator).openIcpOnboardingFragment()
        }

    }

    /**
     * The subscription is added to compositeDisposable and maps each state from the anti-flicker
     * monitor to a title resource on the main thread. App-name resources clear the title and show
     * the logo, while any other resource shows its text and hides the logo. For example,
     * WAITING_FOR_NETWORK yields common_waiting_for_network, so that text appears with no logo.
     */
    private fun setupToolbarTitle() {
        compositeDisposable.add(yzerClientManager
            .monitorConnectStateAntiFlicker()
            .observeOn(AndroidSchedulers.mainThread())
            .map { connectState ->
                when {
                    connectState == YzerClientManager.ConnectState.CONNECTED -> R.string.common_app_name
                    connectState == YzerClientManager.ConnectState.MAX_ATTEMPTS -> R.string.common_connecting_when_max_attempts
                    connectState == YzerClientManager.ConnectState.WAITING_FOR_NETWORK -> R.string.common_waiting_for_network
                    connectState == YzerClientManager.ConnectState.NOT_CONNECTED || connectState == YzerClientManager.ConnectState.CONNECT_IN_PROGRESS -> R.string.common_connecting
                    // States not matched above count as connecting when a connect is scheduled;
                    // any remaining state falls to app_name, which the subscriber handles like
                    // CONNECTED.
                    connectState.isConnectScheduled -> R.string.common_connecting
                    else -> R.string.app_name
                }
            }
            .subscribe { stringId ->
                if (stringId == R.string.app_name || stringId == R.string.common_app_name) {
                    title = ""
                    findViewById<ImageView>(R.id.ivToolbarLogo)!!.visibility = View.VISIBLE
                } else {
                    setTitle(stringId!!)
                    findViewById<ImageView>(R.id.ivToolbarLogo)!!.visibility = View.GONE
                }
            })
    }

    /**
     * Also sets the title on the Toolbar itself, so both stay in step; the Int overload below does
     * the same.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)
        findViewById<Toolbar>(R.id.toolbar)!!.title = title
    }

    override fun setTitle(titleId: Int) {
        super.setTitle(titleId)
        findViewById<Toolbar>(R.id.toolbar)!!.setTitle(titleId)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    /**
     * Runs each time the menu is prepared, so the listener and mSearchView are reassigned on every
     * call.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val searchItem = menu.findItem(R.id.action_search)
        val searchView = searchItem.actionView as SearchView

        searchView.setOnQueryTextListener(tabLayoutContentHolder)

        mSearchView = searchView
        return true // return true so that the menu pop up is opened
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_scan_qr -> {
                val mainNavigator = MainNavigator(globalNavigator)
                mainNavigator.openScanQr(REQUEST_CODE_SCAN_QR)
                true
            }
            R.id.action_search -> {
                // Animates the tab content container's layout change while the search view
                // expands.
                val content = findViewById<View>(R.id.flTabLayoutContentContainer) as ViewGroup
                TransitionManager.beginDelayedTransition(content)
                MenuItemCompat.expandActionView(item)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Back leaves the screen only when a search view exists and is collapsed; otherwise it
        // clears the query and collapses the search.
        if (mSearchView?.isIconified == true) {
            super.onBackPressed()
        } else {
            // Clears the query without submitting it, then collapses the view.
            mSearchView?.setQuery("", false)
            mSearchView?.isIconified = true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful scan that returned data is handled; other results are dropped here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN_QR && data != null) {
            val scanText = data.getStringExtra("KEY_RESULT_TEXT")
            if (scanText != null) {
                // The scanned text is parsed as a URI and wrapped in a VIEW intent, so it goes
                // through the same deep-link handling as the launch intent.
                LinkHandlingDelegate(this).handleDeepLinksAndSendActions(Intent(Intent.ACTION_VIEW, Uri.parse(scanText)))
            }
        }
    }

}
