/*
 * Saves one record whose file name holds a double quote and a backslash, then loads the same file
 * through a second RecorderConsole to check that the name survives the round trip.
 */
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
		File dir = Camera360SceneInstallTest.TEMPLATE;
		// Starts from an empty template folder, using the paths shared with the installer tests.
		Camera360SceneInstallTest.delete(dir.getParentFile());
		dir.mkdirs();
		String record = Camera360SceneInstallTest.RECORD.getPath();
		RecorderConsole console = new RecorderConsole(record, dir.getPath());
		console.insertData("7", "17", "a\"b\\c.jpg");
		assertTrue(console.saveFile());
		RecorderConsole again = new RecorderConsole(record, dir.getPath());
		assertTrue(again.isExistsByIndex("a\"b\\c.jpg"));
	}
}
