/*
 * inject derives the layout name from the activity's class name. It sets that layout as the
 * content, then fills each View field whose name matches an id. Activities such as
 * ChangeServiceActivity rely on this to bind fields like serverList.
 */
package com.velrito.utils;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 界面注入：布局名为 activity 类名的蛇形写法（VelritoChangeServiceActivity → velrito_change_service_activity），
 * 控件按字段名找同名 id。
 */
public class ViewUtil {

	/**
	 * 找到同名布局时 setContentView，再把 activity 类中声明的每个 View 类型字段设为同名 id 的控件；
	 * 没有同名布局时什么也不做。
	 */
	public static void inject(Activity activity) {
		String pkg = activity.getPackageName();
		int layoutId = activity.getResources().getIdentifier(
				toSnakeCase(activity.getClass().getSimpleName()), "layout", pkg);
		// getIdentifier returns 0 when no such resource exists.
		if (layoutId == 0) {
			return;
		}
		activity.setContentView(layoutId);
		// getDeclaredFields lists only this class's own fields, so View fields of superclasses are
		// not filled.
		for (Field field : activity.getClass().getDeclaredFields()) {
			if (!View.class.isAssignableFrom(field.getType())) {
				continue;
			}
			// The field name is used unchanged, so the field serverList needs an id named
			// serverList.
			int id = activity.getResources().getIdentifier(field.getName(), "id", pkg);
			if (id != 0) {
				try {
					// setAccessible is needed because the bound fields are private.
					field.setAccessible(true);
					field.set(activity, activity.findViewById(id));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** "VelritoCsCenterActivity" → "velrito_cs_center_activity" */
	private static String toSnakeCase(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// Every capital starts a new word, so consecutive capitals each get an underscore:
			// "MD5View" becomes "m_d5_view".
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
