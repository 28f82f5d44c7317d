package login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.jalladex.view.EditorHostView;
import com.jalladex.view.page.AppPage;
import com.oohlala.oitklamath.R;

import tracking.AnalyticsContext;

/**
 * The sign-in page: email and password; it closes once the sign in is done, or shows why it was refused.
 */
public class LoginPrompt extends AppPage {

	private EditText emailEditText;
	private EditText passwordEditText;
	private TextView errorTextView;
	private Button signInButton;

	/**
	 * Private: the page is opened only through show.
	 */
	private LoginPrompt(@NonNull EditorHostView pageManager) {
		super(pageManager);
	}

	/**
	 * Opens the sign-in page
	 * @param pageManager
	 */
	public static void show(@NonNull EditorHostView pageManager) {
		pageManager.openPage(new LoginPrompt(pageManager));
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.page_login;
	}

	@Override
	public void initComponents(View rootView) {
		this.emailEditText = rootView.findViewById(R.id.login_email);
		this.passwordEditText = rootView.findViewById(R.id.login_password);
		this.errorTextView = rootView.findViewById(R.id.login_error);
		this.signInButton = rootView.findViewById(R.id.login_sign_in_button);

		this.emailEditText.setText(this.controller.getUserEmail());
		this.signInButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginPrompt.this.signIn();
			}
		});
	}

	/**
	 * Refuses empty fields, else signs in: 201 and codes other than 401 close the prompt, 401 shows the wrong credentials error
	 */
	private void signIn() {
		// The email is trimmed but the password is not, so spaces in a password are kept.
		String email = this.emailEditText.getText().toString().trim();
		String password = this.passwordEditText.getText().toString();
		if(email.isEmpty() || password.isEmpty()) {
			this.showError(R.string.login_error_empty_fields);
			return;
		}

		// Hides the error of an earlier attempt.
		this.errorTextView.setVisibility(View.GONE);
		// Disabled while the request runs, so one tap sends one sign-in. It is re-enabled only on
		// 401, since every other answer closes the page.
		this.signInButton.setEnabled(false);
		this.controller.getServerApi().signIn(email, password, code -> {
			// The null check comes before unboxing. A null code, and any code but 401, closes the
			// prompt.
			if(code != null && code == 401) {
				this.signInButton.setEnabled(true);
				this.showError(R.string.login_error_wrong_credentials);
			}
			else {
				this.close();
			}
		});
	}

	/**
	 * Shows the given error text
	 * @param messageRes
	 */
	private void showError(@StringRes int messageRes) {
		this.errorTextView.setText(messageRes);
		this.errorTextView.setVisibility(View.VISIBLE);
	}

	@Override
	public AnalyticsContext getAnalyticsCurrentContext() {
		return AnalyticsContext.LOGIN;
	}
}
