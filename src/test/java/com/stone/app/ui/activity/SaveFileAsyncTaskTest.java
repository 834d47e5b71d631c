/*
 * Runs SaveFileAsyncTask twice on a drawing the CAD engine has loaded, and checks the code it
 * posts to a handler on the main looper. The first run saves into the app's root folder and the
 * second into a folder that does not exist. The handler appends each posted what value to a shared
 * list. save() clears that list, starts the task and waits for the first entry, so each call
 * returns the first code of its own run. The engine must have the document loaded before either
 * save.
 */
package com.stone.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rensabex.CADJniWrap;
import com.rensabex.JNIMethodCall;
import com.stone.app.ApplicationStone;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saving the open drawing through the engine posts 200 when saved and 201 when not. */
@RunWith(RobolectricTestRunner.class)
public class SaveFileAsyncTaskTest {

    /**
     * The handler fills this on the main looper, and save() reads it only after
     * AppTestSupport.await sees an entry.
     */
    private final List<Integer> posted = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            posted.add(msg.what);
        }
    };

    private int save(String path) throws Exception {
        posted.clear();
        new SaveFileAsyncTask(ApplicationStone.getInstance(), "Save...", handler, false).execute(path);
        // Only the first code counts. Any further messages from the same task are appended but
        // never inspected.
        AppTestSupport.await(() -> !posted.isEmpty());
        return posted.get(0);
    }

    @Test
    public void savedDrawingPosts200AndAnUnwritablePlacePosts201() throws Exception {
        ApplicationStone app = ApplicationStone.getInstance();
        File drawing = new File(app.getAppRootPath(), "plan.dwg");
        try (FileOutputStream out = new FileOutputStream(drawing)) {
            out.write("drawing".getBytes("UTF-8"));
        }
        CADJniWrap engine = app.getJNIMethodCall();
        JNIMethodCall callbacks = app.getJNIInstance();
        // WillLoadDocument returns the handle that LoadOcfFile needs, and the same app callback
        // object fills all five callback slots.
        int handle = engine.WillLoadDocument(callbacks, callbacks, callbacks, callbacks, callbacks);
        // The test requires 0 here, because both saves below work on this loaded document.
        assertEquals(0, engine.LoadOcfFile(handle, drawing.getPath(), 0, 1));

        File copy = new File(app.getAppRootPath(), "plan copy.dwg");
        assertEquals(200, save(copy.getPath()));
        assertTrue(copy.exists());
        // The missing folder is never created, so this run must post the other code.
        assertEquals(201, save(new File(app.getAppRootPath(), "missing/plan.dwg").getPath()));
    }
}
