/*
 * Drives the Dropbox row of the drives tab end to end against the stub Dropbox server. Tapping the
 * row while signed out opens the web sign-in, whose redirect stores a token. Tapping it again
 * while signed in swaps in a fresh token and lists the drive's files. The breadcrumb then leads
 * back to the drive list, where the status label signs out and the server stops accepting the
 * token. Each step waits on state the test can observe.
 */
package com.stone.app.ui.activity;

import static com.stone.app.ui.activity.MainScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.belvoto.android.R;
import com.stone.app.ui.fragment.FragmentTabDropBoxDrive;
import com.stone.util.NetdiskDropBoxDriveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubserver.DropboxServer;
import stubserver.StubServers;

/** The Dropbox row of the drives tab: sign in through the web page, the drive's page, sign out. */
@RunWith(RobolectricTestRunner.class)
public class DropBoxDriveRowTest {

    @Test
    public void signInOpenTheDriveThenSignOut() throws Exception {
        StubServers.start();
        // A folder named with nanoTime is created in the stub server's root so the listing can be
        // recognised among folders left by other runs.
        String folder = "Row" + System.nanoTime();
        new File(DropboxServer.root, folder).mkdirs();
        MainActivityQQ6 main = startApp();
        bottomTab(main, R.id.radioButton2);
        Fragment drives = main.getSupportFragmentManager().findFragmentByTag("FragmentTab3");

        // signed out, the row opens the sign-in page, which follows the server's redirect
        click(drives.getView(), R.id.viewDropbox);
        LoginDropBoxDriveActivity login = follow(LoginDropBoxDriveActivity.class);
        WebView webView = login.findViewById(R.id.webviewLogin);
        // redirectOf pulls the redirect target out of the loaded sign-in URL; the WebViewClient
        // must claim that URL, after which the login screen is expected to finish.
        String redirect = AppTestSupport.redirectOf(shadowOf(webView).getLastLoadedUrl());
        assertTrue(redirect, redirect.startsWith(NetdiskDropBoxDriveUtils.REDIRECT_URI));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        waitFor(login::isFinishing);
        String token = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveAccessToken();
        // SIGN_IN.valid tells whether the stub server still accepts a token.
        assertTrue(DropboxServer.SIGN_IN.valid(token));

        // signed in, the row refreshes the token and shows the drive's page with its files
        click(drives.getView(), R.id.viewDropbox);
        waitFor(() -> !token.equals(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveAccessToken()));
        String refreshed = NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveAccessToken();
        // The drive's page is a child fragment of the drives tab, tagged with its simple class
        // name.
        Fragment page0 = drives.getChildFragmentManager().findFragmentByTag(FragmentTabDropBoxDrive.class.getSimpleName());
        ListView files = page0.getView().findViewById(R.id.appDataShow_ListView);
        waitFor(() -> {
            for (int i = 0; i < files.getAdapter().getCount(); i++) {
                if (folder.equals(((com.stone.app.model.FileModel_NetworkDisk) files.getAdapter().getItem(i)).getFileName())) {
                    return true;
                }
            }
            return false;
        });

        // the breadcrumb's first entry goes back to the drive list, whose status label signs out
        android.support.v7.widget.RecyclerView path = page0.getView().findViewById(R.id.RecyclerViewFilePath);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition would return null.
        path.measure(0, 0);
        path.layout(0, 0, 1000, 100);
        path.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle(100);
        click(drives.getView(), R.id.textViewDropboxStatus);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(NetdiskDropBoxDriveUtils.getNetDiskDropBoxDriveLogin());
        // Signing out must also revoke the refreshed token on the server, which may happen after
        // the local flag is cleared.
        waitFor(() -> !DropboxServer.SIGN_IN.valid(refreshed));
    }
}
