package mineRio.Android.Fantasy;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecorderConsoleTest {
	@Test
	public void savedFileNamesAreEscapedAndReadBack() {
		File dir = new File("/sdcard/Camera360/Template");
		Camera360SceneInstallTest.delete(dir.getParentFile());
		dir.mkdirs();
		String record = new File(dir, "record.so").getPath();
		RecorderConsole console = new RecorderConsole(record, dir.getPath());
		console.insertData("7", "17", "a\"b\\c.jpg");
		assertTrue(console.saveFile());
		RecorderConsole again = new RecorderConsole(record, dir.getPath());
		assertTrue(again.isExistsByIndex("a\"b\\c.jpg"));
	}
}
