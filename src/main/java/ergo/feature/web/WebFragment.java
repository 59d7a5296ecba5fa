/*
 * Hosts a WebView whose pages drive the app through a JavaScript object named "Android". Bridge
 * calls arrive off the main thread and are posted to it, where they write Settings, start
 * PinActivity or ScanActivity, or show dialogs. Results come back through onActivityResult and the
 * dialog callbacks, which answer the page with evaluateJs calls such as softLogin or
 * setSoftLoginToken. uploadFile stores the item and sum flag that processFile reads later, so a
 * picked file must follow an uploadFile call. Pending JS alerts live in jsResults until their
 * dialog is clicked, and logout runs through LogoutUseCase before restarting MainActivity.
 */
package ergo.feature.web;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.zalnenia.app.R;

import ergo.app.Config;
import ergo.app.CookieHandler;
import ergo.app.Settings;
import ergo.common.backend.ResponseListener;
import ergo.common.backend.useragentprovider.UserAgentProviderImpl;
import ergo.common.base.BaseFragment;
import ergo.common.base.FileChooseActivity;
import ergo.common.util.AsyncTaskUtil;
import ergo.common.util.DeviceUtil;
import ergo.common.util.IntentUtil;
import ergo.feature.dialog.DefaultDialogFragment;
import ergo.feature.dialog.fingerprint.FingerprintDialog;
import ergo.feature.main.MainActivity;
import ergo.feature.pin.PinActivity;
import ergo.feature.scan.ScanActivity;
import ergo.fingerprint.AuthenticationListener;
import ergo.usecase.LogoutUseCase;

import java.io.File;

import org.json.JSONObject;

import retrofit2.HttpException;

import timber.log.Timber;

/**
 * Shows one of the insurer's pages and is the app side of its "Android" JavaScript bridge: login,
 * soft login set-up and entry, steps, file and QR uploads. It is also the parent that the PIN,
 * fingerprint, JS alert and logout dialogs report to.
 */
public class WebFragment extends BaseFragment implements WebDialogFragment.WebDialogListener,
    FingerprintDialog.OnClickListener, AuthenticationListener, DefaultDialogFragment.DefaultDialogListener {

  /**
   * Keys carry the class name as prefix, e.g. ergo.feature.web.WebFragment.argument.URL.
   */
  private static final String ARGUMENT_URL = WebFragment.class.getName() + ".argument.URL";
  private static final String ARGUMENT_BASIC_AUTH_USERNAME = WebFragment.class.getName() + ".argument.BASIC_AUTH_USERNAME";
  private static final String ARGUMENT_BASIC_AUTH_PASSWORD = WebFragment.class.getName() + ".argument.BASIC_AUTH_PASSWORD";
  private static final String ARGUMENT_BANK_LINK = WebFragment.class.getName() + ".argument.BANK_LINK";
  /**
   * Fragment tag of the logout confirmation, shown in the child fragment manager.
   */
  private static final String TAG_LOGOUT = "Logout";

  /**
   * These views are used from onViewCreated on; goBack and evaluateJs still check webView for null
   * because they can run when no view exists.
   */
  WebView webView;
  ViewGroup errorLayout;
  LinearLayout nameLinearLayout;
  TextView nameTextView;

  /**
   * Item and sum flag of the page's last uploadFile call, used for the file the user picks next.
   */
  private int uploadItemId;
  private boolean uploadShowSum;
  /**
   * Both processors are kept only so onDestroyView can cancel them.
   */
  private FileProcessor fileProcessor;
  private FileProcessor qrFileProcessor;
  /**
   * Created in onViewCreated, which must run before onDestroyView calls cancelLogoutRequest on it.
   */
  private LogoutUseCase logoutUseCase;

  /**
   * JS alert and confirm results waiting for their WebDialogFragment, keyed by the dialog id.
   */
  private final SparseArray<JsResult> jsResults = new SparseArray<>();
  /**
   * Grows by one per shown JS dialog, so the first gets id 0, the next 1, and ids never repeat
   * within this instance.
   */
  private int nextJsDialogId;

  /**
   * Null or empty username or password leave HTTP auth requests to the WebView's default handling.
   */
  public static WebFragment newInstance(String url, String basicAuthUsername, String basicAuthPassword, boolean bankLink) {
    Bundle args = new Bundle();
    args.putString(ARGUMENT_URL, url);
    args.putString(ARGUMENT_BASIC_AUTH_USERNAME, basicAuthUsername);
    args.putString(ARGUMENT_BASIC_AUTH_PASSWORD, basicAuthPassword);
    args.putBoolean(ARGUMENT_BANK_LINK, bankLink);
    WebFragment fragment = new WebFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The app's own folder for picked, scanned and processed files. It exists after the call.
   */
  public static File getDefaultDir(Context context) {
    File dir = new File(context.getFilesDir(), "web");
    // mkdirs returns false when the folder is already there, which is not an error here.
    dir.mkdirs();
    return dir;
  }

  @Override
  public int getContentView() {
    return R.layout.fragment_web;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    logoutUseCase = new LogoutUseCase();

    WebSettings settings = webView.getSettings();
    // The bridge and evaluateJs both need JavaScript enabled.
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // The pages read the language, kiosk flag and uuid from the User-Agent.
    settings.setUserAgentString(new UserAgentProviderImpl(requireContext(), Settings.getInstance()).get());
    webView.setWebViewClient(new Client());
    webView.setWebChromeClient(new ChromeClient());
    // Registered before loadUrl, so the first page can already call window.Android methods.
    webView.addJavascriptInterface(new Bridge(), "Android");

    // Shows the name stored by an earlier login before any page loads.
    toggleUserName();
    webView.loadUrl(getArguments().getString(ARGUMENT_URL));
  }

  @Override
  public void onDestroyView() {
    // Cancelling here keeps their results and the logout listener from reaching a fragment without
    // a view.
    AsyncTaskUtil.cancel(fileProcessor, qrFileProcessor);
    logoutUseCase.cancelLogoutRequest();
    super.onDestroyView();
  }

  /**
   * @return false when the page has no history left to go back to
   */
  public boolean goBack() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return false;
  }

  /**
   * Sends a picked file to the page for the item of the last uploadFile call.
   */
  public void processFile(File file, boolean needsProcessing) {
    // uploadItemId and uploadShowSum come from the last uploadFile; with none yet they are 0 and
    // false.
    fileProcessor = new FileProcessor(getDefaultDir(requireContext()), file, uploadItemId, uploadShowSum, needsProcessing, this, null);
    fileProcessor.execute();
  }

  /**
   * May be called from a background thread.
   */
  void showToast(int resId) {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> Toast.makeText(activity, resId, Toast.LENGTH_LONG).show());
    }
  }

  /**
   * Calls function(args...) in the page on the main thread. Strings are passed as quoted JS strings,
   * numbers and booleans as they are. May be called from a background thread.
   */
  void evaluateJs(String function, Object... args) {
    // Builds e.g. f("a\"b",3,true) from evaluateJs("f", "a\"b", 3, true); JSONObject.quote escapes
    // quotes and backslashes, and a null argument fails instanceof and becomes the JS literal
    // null.
    StringBuilder script = new StringBuilder(function).append('(');
    for (int i = 0; i < args.length; i++) {
      if (i > 0) {
        script.append(',');
      }
      Object arg = args[i];
      script.append(arg instanceof String ? JSONObject.quote((String) arg) : String.valueOf(arg));
    }
    script.append(')');
    post(() -> {
      // The view may be gone by the time the posted script runs.
      if (webView != null) {
        webView.evaluateJavascript(script.toString(), null);
      }
    });
  }

  void log(String format, Object... args) {
    Timber.d(format, args);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A result without an Intent is ignored whatever its code, so neither the scan nor the PIN
    // branch runs.
    if (data == null) {
      return;
    }
    if (requestCode == ScanActivity.REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
      // The scanned image is already compressed by ScanActivity, so it is sent as is.
      File file = new File(data.getStringExtra(ScanActivity.EXTRA_QR_PATH));
      qrFileProcessor = new FileProcessor(getDefaultDir(requireContext()), file, data.getStringExtra(ScanActivity.EXTRA_QR_RESULT), false, this, null);
      qrFileProcessor.execute();
    } else if (requestCode == PinActivity.REQUEST_CODE_PIN) {
      // A missing extra counts as enter mode.
      boolean createMode = data.getBooleanExtra(PinActivity.EXTRA_CREATE_MODE, false);
      if (resultCode == Activity.RESULT_OK) {
        if (!createMode) {
          // Enter mode returns the token, which the page's softLogin uses to log in.
          evaluateJs("softLogin", data.getStringExtra(PinActivity.EXTRA_SOFT_LOGIN_TOKEN));
        } else if (DeviceUtil.isFingerprintAvailable(requireContext())) {
          // With fingerprint hardware the token is sent only after that dialog ends, through
          // onAuthenticationSucceeded, onUsePinClick or onCancelClick.
          showFingerprintDialog(FingerprintDialog.newCreateModeInstance());
        } else {
          sendSoftLoginToken();
        }
      } else if (data.getBooleanExtra(PinActivity.EXTRA_MAX_PIN_ENTER_ATTEMPT_EXCEEDED, false)) {
        // PinActivity has already logged out, so the login starts again without tokens.
        webView.loadUrl(Config.getBankLink(Settings.getInstance().getLanguage()));
      } else {
        // Any other failed or cancelled PIN screen counts as skipping soft login.
        getWebActivity().setSkippedSoftLogin();
      }
    }
  }

  private WebActivity getWebActivity() {
    // Throws ClassCastException unless the host is a WebActivity.
    return (WebActivity) requireActivity();
  }

  private void sendSoftLoginToken() {
    // Sends the stored token to the page once the PIN set-up is finished.
    evaluateJs("setSoftLoginToken", Settings.getInstance().getSoftLoginToken());
  }

  private void showFingerprintDialog(FingerprintDialog dialog) {
    FragmentManager manager = getChildFragmentManager();
    // Showing a dialog after the state is saved throws IllegalStateException, so the dialog is
    // dropped instead.
    if (!manager.isStateSaved()) {
      dialog.show(manager, FingerprintDialog.class.getName());
    }
  }

  private FingerprintDialog findFingerprintDialog() {
    // Uses the same tag that showFingerprintDialog shows it under; null when no such dialog
    // exists.
    return (FingerprintDialog) getChildFragmentManager().findFragmentByTag(FingerprintDialog.class.getName());
  }

  /**
   * Row is hidden when the user name is null or empty.
   */
  private void toggleUserName() {
    nameTextView.setText(Settings.getInstance().getUserName());
    nameLinearLayout.setVisibility(TextUtils.isEmpty(Settings.getInstance().getUserName()) ? View.GONE : View.VISIBLE);
  }

  void onReloadClick() {
    // Hidden before reloading; onReceivedError shows it again if the reload fails too.
    errorLayout.setVisibility(View.GONE);
    webView.reload();
  }

  void onLogoutClick() {
    FragmentManager fragmentManager = getChildFragmentManager();
    if (fragmentManager.isStateSaved()) {
      return;
    }
    DefaultDialogFragment.newInstance(getString(R.string.all_logout_message), getString(R.string.all_logout_yes),
        getString(R.string.all_logout_no)).show(fragmentManager, TAG_LOGOUT);
  }

  @Override
  public void onClick(DefaultDialogFragment dialog, int button) {
    // Only the confirm button logs out; any other button leaves everything as it is.
    if (button != DialogInterface.BUTTON_POSITIVE) {
      return;
    }
    // The loader is dismissed only on the error paths; on success the whole task is finished
    // instead.
    showLoaderDialog();
    logoutUseCase.logoutFromApi(requireContext(), new ResponseListener<Boolean>() {
      @Override
      public void onSuccess(Boolean success) {
        if (success) {
          logoutUseCase.logoutLocally(requireContext(), result -> {
            // finishAffinity closes this task's activities, then MainActivity starts anew and asks
            // for the bank link.
            requireActivity().finishAffinity();
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            intent.putExtra(MainActivity.EXTRA_PROMPT_BANK_LINK, true);
            startActivity(intent);
          });
        } else {
          onLogoutError(R.string.api_error_failed_logout);
        }
      }

      @Override
      public void onFailure(Throwable throwable) {
        Timber.e(throwable);
        // An HttpException means the server answered with an error status; anything else counts as
        // a connection error.
        onLogoutError(throwable instanceof HttpException
            ? R.string.api_error_server_error_on_logout : R.string.api_error_connection_error_on_logout);
      }
    });
  }

  private void onLogoutError(int message) {
    dismissLoaderDialog();
    showSnackbar(getView(), getString(message));
  }

  @Override
  public void onClick(WebDialogFragment dialog, int which) {
    int id = dialog.getArguments().getInt(WebDialogFragment.ARGUMENT_ID);
    JsResult result = jsResults.get(id);
    // Removed before answering, so each JsResult is confirmed or cancelled at most once.
    jsResults.remove(id);
    // The id is unknown for example when the dialog outlived the fragment instance that stored the
    // result.
    if (result == null) {
      return;
    }
    if (which == WebDialogFragment.WHICH_POSITIVE) {
      result.confirm();
    } else {
      // Every button but the positive one cancels, which for an alert also ends the page's wait.
      result.cancel();
    }
  }

  @Override
  public void onUsePinClick(FingerprintDialog dialog) {
    // Choosing the PIN during set-up sends the token without enabling fingerprint login.
    sendSoftLoginToken();
  }

  @Override
  public void onEnterPinClick(FingerprintDialog dialog) {
    // Its result comes back in onActivityResult in enter mode.
    startActivityForResult(PinActivity.newEnterModeIntent(requireContext()), PinActivity.REQUEST_CODE_PIN);
  }

  @Override
  public void onCancelClick(FingerprintDialog dialog) {
    // Cancelling the scan of the set-up keeps the PIN that was already made.
    if (dialog.isCreateMode()) {
      sendSoftLoginToken();
    } else {
      getWebActivity().setSkippedSoftLogin();
    }
  }

  @Override
  public void onAuthenticationSucceeded() {
    FingerprintDialog dialog = findFingerprintDialog();
    // No dialog means nobody is waiting for the scan, so the success is ignored.
    if (dialog == null) {
      return;
    }
    dialog.dismiss();
    if (dialog.isCreateMode()) {
      // The softLogin bridge checks this flag before offering the scan next time.
      Settings.getInstance().setSoftLoginFingerprintEnabled(true);
      sendSoftLoginToken();
    } else {
      // Enter mode logs in with the stored token, skipping the PIN screen.
      evaluateJs("softLogin", Settings.getInstance().getSoftLoginToken());
    }
  }

  @Override
  public void onAuthenticationFailed() {
    Timber.d("Fingerprint not recognized");
  }

  @Override
  public void onAuthenticationError(CharSequence errString) {
    // The dialog stays open, so the user can retry or choose the PIN.
    Toast.makeText(requireContext(), errString, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onAuthenticationHelp(CharSequence helpString) {
    Toast.makeText(requireContext(), helpString, Toast.LENGTH_LONG).show();
  }

  private class Client extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // tel:, mailto: and other links that are not web pages go to other apps.
      if (url.startsWith("http://") || url.startsWith("https://")) {
        // False lets the WebView load web pages itself.
        return false;
      }
      IntentUtil.resolveIntent(requireContext(), IntentUtil.newViewIntent(url));
      // True stops the WebView from loading the link.
      return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // CookieHandler's flush runs after each finished page.
      new CookieHandler(view.getContext()).flush();
    }

    /**
     * Called for the main page only.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // The overlay stays until onReloadClick hides it.
      errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
      String username = getArguments().getString(ARGUMENT_BASIC_AUTH_USERNAME);
      String password = getArguments().getString(ARGUMENT_BASIC_AUTH_PASSWORD);
      // Both parts are needed; otherwise the default handling cancels the request.
      if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
        handler.proceed(username, password);
      } else {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
      }
    }
  }

  private class ChromeClient extends WebChromeClient {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      // A null negative label gives an alert only the OK button.
      return showJsDialog(message, result, null);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      // A confirm also gets a cancel button, which resolves it as false.
      return showJsDialog(message, result, getString(android.R.string.cancel));
    }

    private boolean showJsDialog(String message, JsResult result, String buttonNegative) {
      FragmentManager manager = getChildFragmentManager();
      if (manager.isStateSaved()) {
        // False leaves the dialog to the WebView's default handling and stores no result.
        return false;
      }
      int id = nextJsDialogId++;
      jsResults.put(id, result);
      WebDialogFragment dialog = WebDialogFragment.newInstance(id, null, message, getString(android.R.string.ok), buttonNegative, null);
      // The page waits for an answer, so only the buttons close the dialog.
      dialog.setCancelable(false);
      dialog.show(manager, WebDialogFragment.class.getName());
      return true;
    }
  }

  /**
   * The page calls these on a background thread; each one does its work on the main thread.
   */
  class Bridge {

    @JavascriptInterface
    public void setSteps(int current, int total) {
      post(() -> {
        // getActivity is null after detaching, so instanceof also guards that case.
        if (getActivity() instanceof StepChangeListener) {
          ((StepChangeListener) getActivity()).onStepChange(current, total);
        }
      });
    }

    @JavascriptInterface
    public void setBackButton(boolean hide) {
      post(() -> {
        if (getActivity() instanceof ToolbarUpdateListener) {
          ((ToolbarUpdateListener) getActivity()).setBackButton(hide, hide ? View.GONE : View.VISIBLE, 0);
        }
      });
    }

    @JavascriptInterface
    public void uploadFile(int itemId, boolean showSum) {
      post(() -> {
        // Kept for processFile, which runs once the user has picked a file in the chooser.
        uploadItemId = itemId;
        uploadShowSum = showSum;
        ((FileChooseActivity) requireActivity()).showPhotoChooseDialog();
      });
    }

    @JavascriptInterface
    public void scanQr() {
      // The scanned image and its text come back in onActivityResult.
      post(() -> startActivityForResult(ScanActivity.newIntent(requireContext()), ScanActivity.REQUEST_CODE_SCAN));
    }

    @JavascriptInterface
    public void authorize(String token, String userName, String policyNumber, boolean showCard, boolean showLimits, boolean showPolicy) {
      post(() -> {
        // The token and the three show flags are always stored; name and policy number only when
        // profile saving is on.
        Settings settings = Settings.getInstance();
        settings.setToken(token);
        if (settings.isSaveProfileInformationEnabled()) {
          settings.setUserName(userName);
          settings.setPolicyNumber(policyNumber);
        }
        settings.setShowCard(showCard);
        settings.setShowLimits(showLimits);
        settings.setShowPolicy(showPolicy);

        // The activity's own starting Intent doubles as its result, now flagged as authorized.
        Intent result = requireActivity().getIntent();
        result.putExtra(WebActivity.EXTRA_DID_AUTHORIZE, true);
        requireActivity().setResult(Activity.RESULT_OK, result);
        toggleUserName();

        // PIN set-up is offered only while no soft-login token is stored and kiosk mode is off;
        // its result arrives in create mode.
        if (TextUtils.isEmpty(settings.getSoftLoginToken()) && !Config.isKioskModeEnabled(requireContext())) {
          startActivityForResult(PinActivity.newCreateModeIntent(requireContext()), PinActivity.REQUEST_CODE_PIN);
        }
      });
    }

    @JavascriptInterface
    public void softLogin() {
      post(() -> {
        // The fingerprint scan needs both the stored setting and available hardware; otherwise the
        // PIN screen is used.
        if (Settings.getInstance().isSoftLoginFingerprintEnabled() && DeviceUtil.isFingerprintAvailable(requireContext())) {
          showFingerprintDialog(FingerprintDialog.newEnterModeInstance());
        } else {
          startActivityForResult(PinActivity.newEnterModeIntent(requireContext()), PinActivity.REQUEST_CODE_PIN);
        }
      });
    }

    @JavascriptInterface
    public void skipSoftLogin() {
      post(() -> getWebActivity().setSkippedSoftLogin());
    }

    @JavascriptInterface
    public void restart() {
      post(() -> {
        // The restart flag tells the caller to start over after this activity finishes.
        Intent result = requireActivity().getIntent();
        result.putExtra(WebActivity.EXTRA_RESTART, true);
        requireActivity().setResult(Activity.RESULT_OK, result);
        requireActivity().finish();
      });
    }

    @JavascriptInterface
    public void close() {
      // Any result set earlier, such as by authorize, stays in force.
      post(() -> requireActivity().finish());
    }
  }
}
