/*
 * Each constant holds a width and height pair and applies it to a view as TableRow layout params,
 * the kind that a TableRow's children take.
 */
package nl.cylatro.SuperDeals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

public class LayoutUtils {

	/**
	 * Layout params for the views the button adapters build in code.
	 */
	public enum Layout {
		WidthFill_HeightWrap(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
		WidthWrap_HeightWrap(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		private final int width;
		private final int height;

		Layout(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public void applyTableRowParams(View view) {
			view.setLayoutParams(new TableRow.LayoutParams(width, height));
		}
	}
}
