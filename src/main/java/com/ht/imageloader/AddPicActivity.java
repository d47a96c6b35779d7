/*
 * Clears the adapter's shared selection, picks the folder, lists its pictures sorted by name in a
 * grid whose taps update the count on the OK button, and on OK sends the selection back.
 */
package com.ht.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * 选择图片: the pictures of the phone's picture folder (the one of DCIM/Camera, Pictures or the
 * storage root that holds most of them); OK returns the chosen ones (at most 5) as
 * RESULT_PICS_ARRAY.
 */
public class AddPicActivity extends Activity {

	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UZResourcesIDFinder.getResLayoutID("mo_addpic_acitivity_layout"));
		// The selection set is static on AddPicAdapter, so it is emptied here or a former visit's
		// picks would carry over.
		AddPicAdapter.mSelectedImage.clear();

		File dir = pictureFolder();
		List<String> pictures = pictures(dir);
		AddPicAdapter adapter = new AddPicAdapter(this, pictures,
				UZResourcesIDFinder.getResLayoutID("mo_addpic_acitivity_grid_item"), dir.getAbsolutePath());
		adapter.setOnPicSelCallBack(new AddPicAdapter.OnPicSelCallBack() {
			@Override
			public void onSel(Set<String> imgs) {
				// The counter text, e.g. three chosen pictures give "完成(3/5)".
				okButton.setText("完成(" + imgs.size() + "/5)");
			}
		});
		((GridView) findViewById(UZResourcesIDFinder.getResIdID("id_gridView"))).setAdapter(adapter);

		okButton = (Button) findViewById(UZResourcesIDFinder.getResIdID("id_ok"));
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// The set is copied into a new list, as the extra takes an ArrayList.
				result.putStringArrayListExtra("RESULT_PICS_ARRAY", new ArrayList<String>(AddPicAdapter.mSelectedImage));
				setResult(RESULT_OK, result);
				finish();
			}
		});
	}

	private static File pictureFolder() {
		File root = Environment.getExternalStorageDirectory();
		File best = root;
		// The root is the starting best and a folder replaces it only with strictly more pictures,
		// so ties keep the earlier one: root 0, Camera 12, Pictures 12 keeps Camera.
		for (File dir : new File[] {new File(root, "DCIM/Camera"), new File(root, "Pictures"), root}) {
			if (pictures(dir).size() > pictures(best).size()) {
				best = dir;
			}
		}
		return best;
	}

	private static List<String> pictures(File dir) {
		List<String> names = new ArrayList<String>();
		// list gives null for a missing or unreadable folder, which yields an empty list.
		String[] files = dir.list();
		if (files != null) {
			Arrays.sort(files);
			for (String name : files) {
				// The extension test ignores case, so "IMG.JPG" counts.
				String lower = name.toLowerCase();
				if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
					names.add(name);
				}
			}
		}
		return names;
	}
}
