package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.navigation.NavigationController;

import com.oohlala.oitklamath.R;

import java.util.ArrayList;
import java.util.List;

import tracking.AnalyticsEvent;

/**
 * Dialogs, toast messages and small view helpers.
 */
public final class TextViewUtils {

	private TextViewUtils() { }

	/**
	 * The look of a multi-choice dialog
	 */
	public enum MultiChoiceDialogStyle {
		/** options centered in their rows */
		MULTI_CHOICE_DIALOG_STYLE_CENTERED
	}

	/**
	 * The look of one option of a multi-choice dialog
	 */
	public enum OptionStyle {
		/**
		 * Leaves the row as the layout inflates it.
		 */
		DEFAULT,
		/** red text on a light red rounded background, for destructive options */
		LIGHT_RED_ROUNDED
	}

	/**
	 * Describes a message dialog for {@link #showDialog(DialogBuilder)}; the positive button is OK unless set
	 */
	public static class DialogBuilder {

		final Context context;
		/**
		 * 0 means no title.
		 */
		@StringRes
		int titleRes;
		@StringRes
		int messageRes;
		/**
		 * Takes priority over messageRes when set.
		 */
		@Nullable
		String messageText;
		@StringRes
		int positiveButtonRes = R.string.ok;
		/**
		 * 0 means no negative button.
		 */
		@StringRes
		int negativeButtonRes;
		@Nullable
		Runnable positiveAction;

		public DialogBuilder(@NonNull Context context) {
			this.context = context;
		}

		public DialogBuilder setTitle(@StringRes int titleRes) {
			this.titleRes = titleRes;
			return this;
		}

		public DialogBuilder setMessage(@StringRes int messageRes) {
			this.messageRes = messageRes;
			return this;
		}

		public DialogBuilder setMessageText(String messageText) {
			this.messageText = messageText;
			return this;
		}

		public DialogBuilder setPositiveButton(@StringRes int positiveButtonRes) {
			this.positiveButtonRes = positiveButtonRes;
			return this;
		}

		/**
		 * Adds a negative button that only closes the dialog
		 */
		public DialogBuilder setNegativeButton(@StringRes int negativeButtonRes) {
			this.negativeButtonRes = negativeButtonRes;
			return this;
		}

		/**
		 * Sets what the positive button runs
		 */
		public DialogBuilder setPositiveAction(Runnable positiveAction) {
			this.positiveAction = positiveAction;
			return this;
		}
	}

	/**
	 * Describes a dialog offering options, one row each, for {@link #showMultiChoiceDialog(MultiChoiceDialogBuilder)}
	 */
	public static class MultiChoiceDialogBuilder {

		final Activity activity;
		final MultiChoiceDialogStyle style;
		final List<Option> options = new ArrayList<>();

		public MultiChoiceDialogBuilder(@NonNull Activity activity, @NonNull MultiChoiceDialogStyle style) {
			this.activity = activity;
			this.style = style;
		}

		/**
		 * Adds an option whose click is tracked as the given event
		 */
		public Option addOption(@NonNull AnalyticsEvent event) {
			Option option = new Option(event);
			this.options.add(option);
			return option;
		}
	}

	/**
	 * One option of a multi-choice dialog: its row's id, text and style, the action its click runs
	 * and the event its click is tracked as
	 */
	public static class Option {

		final AnalyticsEvent event;
		/**
		 * Rows keep View.NO_ID unless an id is set.
		 */
		int id = View.NO_ID;
		@StringRes
		int textRes;
		OptionStyle style = OptionStyle.DEFAULT;
		@Nullable
		Runnable action;

		Option(AnalyticsEvent event) {
			this.event = event;
		}

		public Option setId(int id) {
			this.id = id;
			return this;
		}

		public Option setText(@StringRes int textRes) {
			this.textRes = textRes;
			return this;
		}

		public Option setStyle(OptionStyle style) {
			this.style = style;
			return this;
		}

		public Option setAction(Runnable action) {
			this.action = action;
			return this;
		}
	}

	/**
	 * Shows the described dialog. Off the main thread the dialog is posted to it and null is returned.
	 */
	@Nullable
	public static AlertDialog showDialog(@NonNull final DialogBuilder builder) {
		// Off the main thread the dialog is built later, so the caller gets null and no way to
		// dismiss it.
		if(Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showDialog(builder));
			return null;
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context);
		// 0 is never a valid resource id, so it marks an unset title.
		if(builder.titleRes != 0) {
			dialog.setTitle(builder.titleRes);
		}
		if(builder.messageText != null) {
			dialog.setMessage(builder.messageText);
		}
		else if(builder.messageRes != 0) {
			dialog.setMessage(builder.messageRes);
		}
		// The positive button is always added. The dialog closes on its click whether or not an
		// action is set.
		dialog.setPositiveButton(builder.positiveButtonRes, (d, which) -> {
			if(builder.positiveAction != null) {
				builder.positiveAction.run();
			}
		});
		if(builder.negativeButtonRes != 0) {
			// A null listener: the button only closes the dialog.
			dialog.setNegativeButton(builder.negativeButtonRes, null);
		}
		return dialog.show();
	}

	/**
	 * Shows the options of the builder, one row each; a click closes the dialog, tracks the option's event and runs its action
	 */
	@NonNull
	public static AlertDialog showMultiChoiceDialog(@NonNull MultiChoiceDialogBuilder builder) {
		LayoutInflater inflater = LayoutInflater.from(builder.activity);
		// The container is inflated without a parent; the dialog becomes its parent through
		// setView.
		LinearLayout rows = (LinearLayout)inflater.inflate(R.layout.svc_multi_choice_dialog, null);
		// Created before the rows so each row's listener can dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(builder.activity).setView(rows).create();
		for(final Option option : builder.options) {
			// Inflated with attachToRoot false so the row gets LinearLayout params; it is added by
			// hand below.
			TextView row = (TextView)inflater.inflate(R.layout.svc_multi_choice_option, rows, false);
			row.setId(option.id);
			row.setText(option.textRes);
			// Centering is per row, so it is set inside the loop.
			if(builder.style == MultiChoiceDialogStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED) {
				row.setGravity(Gravity.CENTER);
			}
			if(option.style == OptionStyle.LIGHT_RED_ROUNDED) {
				row.setTextColor(builder.activity.getResources().getColor(R.color.dialog_option_red_text));
				row.setBackgroundResource(R.drawable.svc_option_light_red_rounded);
			}
			row.setOnClickListener(v -> {
				// Dismissed before the action runs, so an action that opens another dialog is not
				// hidden behind this one.
				dialog.dismiss();
				// No value is tracked with an option click.
				NavigationController.trackDefault(builder.activity, option.event, null);
				if(option.action != null) {
					option.action.run();
				}
			});
			rows.addView(row);
		}
		// Unlike showDialog there is no hop to the main thread, so this must be called on it.
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a short toast message; off the main thread it is posted to it
	 */
	public static void showMessage(@NonNull final Context context, @StringRes final int messageRes) {
		// Same main-thread hop as showDialog; the toast is shown later when called off it.
		if(Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> showMessage(context, messageRes));
			return;
		}
		Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Sets the text of the view; null empties it
	 */
	public static void setText(@NonNull TextView textView, @Nullable String text) {
		textView.setText(text);
	}

	/**
	 * Returns true when target is container or one of its descendants
	 */
	public static boolean isViewInside(@Nullable View target, @Nullable View container) {
		// Typed as Object because getParent returns a ViewParent. At the root that is not a View,
		// which ends the loop. A null target gives false.
		Object current = target;
		while(current instanceof View) {
			if(current == container) {
				return true;
			}
			current = ((View)current).getParent();
		}
		return false;
	}

	/**
	 * Lays the activity's content out again, e.g. after the user data was reset
	 */
	public static void refreshUi(@NonNull Activity activity) {
		// The content frame every activity has; both calls act on the whole layout under it.
		ViewGroup content = activity.findViewById(android.R.id.content);
		content.requestLayout();
		content.invalidate();
	}
}
