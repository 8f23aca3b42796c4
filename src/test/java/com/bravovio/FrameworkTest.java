package com.bravovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.bravovio.task.LoadTask;
import com.bravovio.task.TaskTracker;
import com.bravovio.web.HttpDispatcher;
import com.bravovio.web.HttpRequest;
import com.bravovio.web.HttpResultListener;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /** Idles the main looper until the list has an entry (background work posts to it). */
    private static void idleUntilFilled(List<?> list) throws InterruptedException {
        for (int i = 0; i < 500 && list.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void taskRunsOnAQueueAndItsBroadcastReachesAContextReceiver() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final List<Integer> ids = new ArrayList<Integer>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ids.add(intent.getIntExtra("task_id", -1));
            }
        }, new IntentFilter("test.done"));
        LoadTask task = new LoadTask(app) {
            @Override
            protected void runTask() {
                assertFalse(Looper.getMainLooper().isCurrentThread());
                broadcastManager.sendBroadcast(new Intent("test.done").putExtra("task_id", taskId));
            }
        };
        TaskTracker.addTask("kankan", task);
        idleUntilFilled(ids);
        assertEquals(task.getRequestId(), (int) ids.get(0));
    }

    public static class App extends BaseApplication {
        final List<String> changes = new ArrayList<String>();

        @Override
        protected void onNetworkChanged(boolean connected, boolean isWifi, String typeName) {
            changes.add(connected + " " + isWifi);
        }
    }

    @Test
    @Config(application = App.class)
    public void networkStateFollowsAConnectivityChange() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("1.0", AppInfo.versionName);
        assertEquals("1.0", AppConfig.versionName);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetworkStatus.connected && NetworkStatus.isConnected && AppConfig.connected && NetworkStatus.isWifi);

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetworkStatus.connected || NetworkStatus.isConnected || AppConfig.connected || NetworkStatus.isWifi);
        assertEquals("[true true, false false]", app.changes.toString());
    }

    @Test
    public void httpDispatcherCallsBackWithNullWhenTheRequestFails() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        System.setProperty("kankan.host.feed.example", "127.0.0.1:" + closedPort);
        final List<Object> results = new ArrayList<Object>();
        HttpRequest request = new HttpRequest("http://feed.example/x.json");
        request.addQuery("min_id", 3);
        HttpDispatcher.dispatch(request, Bundle.class, new HttpResultListener() {
            @Override
            public void onResult(int action, Bundle params, Object data) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                results.add(action + " " + data);
            }
        }, 7, null);
        idleUntilFilled(results);
        System.clearProperty("kankan.host.feed.example");
        assertEquals("7 null", results.get(0));
    }
}
