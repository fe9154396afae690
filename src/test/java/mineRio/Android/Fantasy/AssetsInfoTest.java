/*
 * Checks AssetsInfo against the app's bundled assets: which top-level templates it counts and how
 * it names them, which type name it reads for the default locale, and that copying a missing asset
 * fails. The locale case builds a new instance after each change of the default locale.
 */
package mineRio.Android.Fantasy;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AssetsInfoTest {
	@Test
	public void templatesAreTopLevelXmlWithPngAndEfJpg() {
		AssetsInfo info = new AssetsInfo(RuntimeEnvironment.getApplication());
		// Info.xml and sort_info.xml have no png or _ef.jpg beside them.
		assertEquals(7, info.getCount());
		// Indexes 0 to 6 map to Scene_1 to Scene_7 in order, so the listing is sorted by name.
		for (int i = 0; i < 7; i++) {
			assertEquals("Scene_" + (i + 1), info.getBaseName(i));
		}
		// Indexes just outside the range 0..6 return null instead of throwing.
		assertNull(info.getBaseName(-1));
		assertNull(info.getBaseName(7));
	}

	@Test
	public void infoGivesNameCnOnlyInChineseLocale() {
		Locale.setDefault(Locale.US);
		assertEquals("Fantasy", new AssetsInfo(RuntimeEnvironment.getApplication()).mTag_TypeName);
		Locale.setDefault(Locale.CHINA);
		AssetsInfo info = new AssetsInfo(RuntimeEnvironment.getApplication());
		assertEquals("幻想", info.mTag_TypeName);
	}

	@Test
	public void copyOfMissingAssetFails() {
		Camera360SceneInstallTest.delete(new File("/sdcard/Camera360"));
		File dst = new File("/sdcard/Camera360/missing.xml");
		// The parent folder is created first, so a failure can only come from the missing asset;
		// the copy must also leave no destination file behind.
		dst.getParentFile().mkdirs();
		assertFalse(new AssetsInfo(RuntimeEnvironment.getApplication()).CopyFile("missing.xml", dst.getPath()));
		assertFalse(dst.exists());
	}
}
