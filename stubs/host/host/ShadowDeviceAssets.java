// Stands in for the device's asset listing: AssetManager.list gives a folder's own entries (no nested paths), as on a phone.
package host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric lists every asset under a folder with its nested path ("data0/logo.jpg"), while a device
 * lists the folder's own entries ("data0"); AssetInstaller.copyAssets turns each listed name into a
 * database path, which must not contain a separator.
 */
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowDeviceAssets extends ShadowArscAssetManager14 {

	@Implementation(minSdk = 34)
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] all = ShadowArscAssetManager14.nativeList(ptr, path);
		if (all == null)
			return null;
		Set<String> own = new LinkedHashSet<>();
		for (String name : all) {
			int slash = name.indexOf('/');
			own.add(slash < 0 ? name : name.substring(0, slash));
		}
		return own.toArray(new String[0]);
	}
}
