/*
 * Robolectric tests that drive cjpz through its UI: each test writes or reads the config file
 * named by the mz extra, opens the activity, clicks through its dialogs, and checks both the
 * RecyclerView rows and the JSON written back. The helpers at the bottom do the shared steps: open
 * builds and resumes the activity, row forces a layout so view holders exist, idle drains the main
 * looper so posted toasts and list updates run before asserts, and pick, edit and importCode run
 * whole dialog flows. Importing uses ConfigServer on a free local port, reached through the JVM's
 * HTTP proxy properties.
 */
package com.britevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ConfigServer;

/**
 * Several tests reuse the names p and new and expect no file at first, which relies on Robolectric
 * giving each test a fresh files directory.
 */
@RunWith(RobolectricTestRunner.class)
public class CjpzTest {
    /**
     * Holds the files ConfigServer serves; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Row 0 has ids 11 and 12 with names 旧剑 and 新剑, row 1 has 21 and 22 with 旧甲 and 新甲, so asserts
     * on row 1 catch an index mix-up with row 0.
     */
    private static final String TWO_ROWS = "{\"yxpz\":["
            + "{\"bxg\":\"11\",\"xg\":\"12\",\"fwq\":\"1\",\"bxgmz\":\"旧剑\",\"xgmz\":\"新剑\"},"
            + "{\"bxg\":\"21\",\"xg\":\"22\",\"fwq\":\"2\",\"bxgmz\":\"旧甲\",\"xgmz\":\"新甲\"}]}";

    @Test
    public void opensTheProjectsList() throws Exception {
        write("p", TWO_ROWS);
        cjpz activity = open("p");
        assertEquals("p", ((TextView) activity.findViewById(R.id.mrmz)).getText().toString());
        // my is expected GONE when rows exist and VISIBLE when there are none.
        assertEquals(View.GONE, activity.findViewById(R.id.my).getVisibility());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        // Row 1 must show the second JSON object, so rows keep file order.
        assertEquals("旧甲", text(activity, 1, R.id.bxgmz_text_view));
        assertEquals("22", text(activity, 1, R.id.xg_text_view));

        // No file exists for new; the test expects an empty list rather than a failure.
        cjpz empty = open("new");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.my).getVisibility());
        assertEquals(0, list(empty).getAdapter().getItemCount());

        // ../x would resolve to filesDir/x.json, outside peizhi; the test expects cjpz to finish
        // instead of opening it.
        assertTrue(open("../x").isFinishing());
    }

    @Test
    public void addAppendsDefaultRows() throws Exception {
        cjpz activity = open("new");
        // Each pass adds one row, so after pass n both the file and the adapter hold n rows, and
        // row n-1 carries the default name and bxg 0.
        for (int rows = 1; rows <= 2; rows++) {
            activity.findViewById(R.id.pzda).performClick();
            // The positive button of the alert shown for pzda is the path taken here; importCode
            // takes the negative one.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Without idling, the toast and the adapter update posted to the main looper would not
            // have run yet.
            idle();
            assertEquals("配置写入成功！", ShadowToast.getTextOfLatestToast());
            JSONArray yxpz = rows("new");
            assertEquals(rows, yxpz.length());
            assertEquals("被修改物品名", yxpz.getJSONObject(rows - 1).getString("bxgmz"));
            assertEquals("0", yxpz.getJSONObject(rows - 1).getString("bxg"));
            assertEquals(rows, list(activity).getAdapter().getItemCount());
        }
        // my turns GONE once rows exist, even though the activity opened empty.
        assertEquals(View.GONE, activity.findViewById(R.id.my).getVisibility());
        assertEquals("被修改物品名", text(activity, 1, R.id.bxgmz_text_view));
    }

    @Test
    public void importsAConfigByItsCode() throws Exception {
        File served = folder.newFolder();
        String config = "{\"yxpz\":[{\"bxg\":\"31\",\"xg\":\"32\",\"fwq\":\"3\",\"bxgmz\":\"导入前\",\"xgmz\":\"导入后\"}]}";
        Files.write(new File(served, "A1.json").toPath(), config.getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the OS choose a free port; the port actually bound is read back from
        // getAddress().
        HttpServer server = ConfigServer.start(0, served);
        // HTTP clients that honor these JVM-wide properties send their requests to the local
        // server as a proxy, and ConfigServer still matches the /hq.php path; they are cleared in
        // finally so later tests don't inherit them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            cjpz activity = open("imp");
            assertEquals("配置导入成功", importCode(activity, "A1"));
            // The stored file must equal the served text exactly, not a re-serialised form of it.
            assertEquals(config, read("imp"));
            assertEquals(1, list(activity).getAdapter().getItemCount());
            assertEquals(View.GONE, activity.findViewById(R.id.my).getVisibility());
            assertEquals("导入后", text(activity, 0, R.id.xgmz_text_view));

            // B2.json does not exist, so ConfigServer replies with its not-found text and status
            // 200; the test expects that reply to be recognised and the file left untouched.
            assertEquals("没有在服务器上找到对应的配置", importCode(activity, "B2"));
            assertEquals(config, read("imp"));

            // a reply that isn't a config leaves the file and the list as they were
            Files.write(new File(served, "C3.json").toPath(), "{\"yxpz\":[{\"bxg\":".getBytes(StandardCharsets.UTF_8));
            // Only the unchanged state is checked here, not the toast.
            importCode(activity, "C3");
            assertEquals(config, read("imp"));
            assertEquals(1, list(activity).getAdapter().getItemCount());
            assertEquals(View.GONE, activity.findViewById(R.id.my).getVisibility());

            // The server is stopped while the proxy properties still point at its port, so the
            // connection fails.
            server.stop(0);
            assertEquals("服务器链接失败无法获取数据", importCode(activity, "A1"));
        } finally {
            // Stopping again here also shuts the server down when an earlier assert fails.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void picksAnItemIntoEitherSide() throws Exception {
        write("p", TWO_ROWS);
        cjpz activity = open("p");

        // Searching 铁 must leave exactly two catalog rows; position 1 is 铁甲 with id 2002, which
        // lands on row 0's bxg side.
        pick(activity, R.id.bxgd, "铁", 2, 1);
        assertEquals("铁甲", text(activity, 0, R.id.bxgmz_text_view));
        assertEquals("2002", text(activity, 0, R.id.bxg_text_view));
        assertEquals("铁甲", rows("p").getJSONObject(0).getString("bxgmz"));
        assertEquals("2002", rows("p").getJSONObject(0).getString("bxg"));

        // 3001 matches by id, since sspz filters on id as well as name; the single hit 金币 goes to
        // the xg side.
        pick(activity, R.id.xgd, "3001", 1, 0);
        assertEquals("金币", text(activity, 0, R.id.xgmz_text_view));
        assertEquals("金币", rows("p").getJSONObject(0).getString("xgmz"));
        assertEquals("3001", rows("p").getJSONObject(0).getString("xg"));

        // back from the picker changes nothing
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        row(activity, 1).findViewById(R.id.bxgd).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.cx).performClick();
        // The picker is built from the very intent cjpz started, so it sees the same extras.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        sspz picker = Robolectric.buildActivity(sspz.class, started.intent).setup().get();
        // No row is clicked, so the result code passed on below is RESULT_CANCELED with a null
        // intent.
        picker.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The same latest alert means no confirm alert followed the cancelled result.
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("旧甲", rows("p").getJSONObject(1).getString("bxgmz"));

        // Reopening p reads the file afresh, so this checks the pick was saved and not only shown.
        assertEquals("金币", text(open("p"), 0, R.id.xgmz_text_view));
    }

    @Test
    public void editsARowSideByHand() throws Exception {
        write("p", TWO_ROWS);
        cjpz activity = open("p");

        // Both name and id of row 1's bxg side are set; on success the edit dialog is expected to
        // close.
        Dialog edit = edit(activity, 1, R.id.bxgd, "银剑", "501");
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isShowing());
        assertEquals("银剑", text(activity, 1, R.id.bxgmz_text_view));
        assertEquals("501", text(activity, 1, R.id.bxg_text_view));
        assertEquals("银剑", rows("p").getJSONObject(1).getString("bxgmz"));
        assertEquals("501", rows("p").getJSONObject(1).getString("bxg"));

        // Snapshot taken so the two rejected edits below can be shown not to write the file.
        String file = read("p");
        edit(activity, 0, R.id.xgd, "", "502");
        assertEquals("项目名字不能为空", ShadowToast.getTextOfLatestToast());
        // A non-numeric id is rejected; the test expects the ID toast for it.
        edit(activity, 0, R.id.xgd, "铜剑", "物品");
        assertEquals("项目ID不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(file, read("p"));
        // Row 0 still shows 新剑, so a rejected edit leaves the adapter as well as the file
        // unchanged.
        assertEquals("新剑", text(activity, 0, R.id.xgmz_text_view));
    }

    @Test
    public void deletesRowsFromEitherSide() throws Exception {
        write("p", TWO_ROWS);
        cjpz activity = open("p");

        // Starting from row 0's bxgd side, the test expects the whole row to go, both sides,
        // leaving the former row 1 at position 0.
        row(activity, 0).findViewById(R.id.bxgd).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sc).performClick();
        idle();
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows("p").length());
        assertEquals("旧甲", rows("p").getJSONObject(0).getString("bxgmz"));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("旧甲", text(activity, 0, R.id.bxgmz_text_view));

        row(activity, 0).findViewById(R.id.xgd).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.sc).performClick();
        idle();
        // Length 0 means yxpz is kept as an empty array rather than removed, or getJSONArray would
        // throw.
        assertEquals(0, rows("p").length());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void leavesTheScreen() {
        cjpz byButton = open("p");
        byButton.findViewById(R.id.tc).performClick();
        assertTrue(byButton.isFinishing());

        cjpz byBack = open("p");
        byBack.onBackPressed();
        assertTrue(byBack.isFinishing());
    }

    private static cjpz open(String mz) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cjpz.class);
        // mz picks the file peizhi/<mz>.json and is expected as the mrmz text; hpjy is always the
        // fixed value key and no test checks it.
        intent.putExtra("mz", mz);
        intent.putExtra("hpjy", "key");
        // setup() runs create, start and resume and makes the window visible, so views can be
        // clicked at once.
        return Robolectric.buildActivity(cjpz.class, intent).setup().get();
    }

    /**
     * side is the view id clicked in row 0, found the number of catalog rows the search must
     * leave, and position the filtered row to click; the flow ends by confirming the alert that
     * follows the result.
     */
    private static void pick(cjpz activity, int side, String search, int found, int position) {
        row(activity, 0).findViewById(side).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.cx).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // cjpz must pass lm as 2; sspz itself never reads it.
        assertEquals("2", started.intent.getStringExtra("lm"));
        sspz picker = Robolectric.buildActivity(sspz.class, started.intent).setup().get();
        ((EditText) picker.findViewById(R.id.ss)).setText(search);
        ListView items = picker.findViewById(R.id.wplb);
        assertEquals(found, items.getCount());
        shadowOf(items).performItemClick(position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // receiveResult hands the picker's code and intent to cjpz as an activity result for the
        // intent it started.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Dialog edit(cjpz activity, int position, int side, String name, String id) {
        row(activity, position).findViewById(side).performClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.bjpz).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.xmmz)).setText(name);
        ((EditText) edit.findViewById(R.id.ysdm)).setText(id);
        edit.findViewById(R.id.qdd).performClick();
        idle();
        // Returned so callers can check whether the dialog closed.
        return edit;
    }

    private static String importCode(cjpz activity, String code) throws InterruptedException {
        activity.findViewById(R.id.pzda).performClick();
        // The negative button leads to the import dialog, whose ysdm field takes the config code.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ysdm)).setText(code);
        dialog.findViewById(R.id.qddr).performClick();
        // The dialog can stay open while the request runs, so this sleeps 25 ms and drains the
        // looper until it closes, at most 400 times, about 10 seconds, before the assert below
        // fails.
        for (int i = 0; i < 400 && dialog.isShowing(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertFalse(dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static RecyclerView list(cjpz activity) {
        // linear_layout is the RecyclerView, despite its name.
        return activity.findViewById(R.id.linear_layout);
    }

    private static View row(cjpz activity, int position) {
        RecyclerView list = list(activity);
        // A RecyclerView binds view holders only in a layout pass, so measuring and laying out at
        // 1080×1920 on each call brings the rows up to date with the adapter; without it
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Throws NullPointerException if the position has no row bound in that area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(cjpz activity, int position, int id) {
        return ((TextView) row(activity, position).findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted work such as toasts, adapter updates and
        // dialog dismissals only when idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String mz) {
        // For example, p maps to filesDir/peizhi/p.json.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "peizhi/" + mz + ".json");
    }

    private static void write(String mz, String json) throws Exception {
        // peizhi may not exist yet in a fresh files directory.
        file(mz).getParentFile().mkdirs();
        Files.write(file(mz).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static JSONArray rows(String mz) throws Exception {
        // Reads the file from disk on every call, so asserts always see what was last written.
        return new JSONObject(read(mz)).getJSONArray("yxpz");
    }

    private static String read(String mz) throws Exception {
        return new String(Files.readAllBytes(file(mz).toPath()), StandardCharsets.UTF_8);
    }
}
