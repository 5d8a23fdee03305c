package kk.fish.data;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's data step: loadDatabase, as ScreenNavigator.showLoginView calls it, before AssetInstaller
 * has copied the bundled fish.db.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDatabaseTest {

	@Test
	public void loadDatabaseWithoutFileReturnsFalse() {
		Context context = RuntimeEnvironment.getApplication();
		// The file is deleted so that it is absent even if an earlier test created it.
		context.getDatabasePath(VersionInfo.dbName).delete();
		// The flag is cleared first, so the assertion shows that loadDatabase did not set it.
		VersionInfo.loaded = false;
		assertFalse(VersionInfo.loadDatabase(context));
		assertFalse(VersionInfo.loaded);
	}
}
