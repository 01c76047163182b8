/*
 * Keeps the three-step create-event indicator in sync. Each step has a button and a label, bound
 * from the root view, and every state change is applied to both together. A step can be addressed
 * either by the StepperStep enum or by the id of its button view. Below Lollipop the constructor
 * also loads tinted icons into the buttons. unbind releases the bindings once, and repeat calls do
 * nothing.
 */
package tv.syvonex.coaching.ui.createEvent.custom;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import tv.syvonex.coaching.R;
import tv.syvonex.coaching.core.util.AndroidUtils;
import tv.syvonex.coaching.util.ViewUtils;

public class CustomStepperHandler {
  /**
   * Used as the log tag and as the prefix of exception messages.
   */
  private static final String TAG = "CustomStepperHandler";
  @BindView(R.id.step_button_sport) ImageView stepButtonSport;
  @BindView(R.id.step_button_type) ImageView stepButtonType;
  @BindView(R.id.step_button_details) AppCompatImageView stepButtonDetails;

  @BindView(R.id.step_label_sport) TextView stepLabelSport;
  @BindView(R.id.step_label_type) TextView stepLabelType;
  @BindView(R.id.step_label_details) TextView stepLabelDetails;


  /**
   * Null after unbind, which is what makes repeat unbind calls no-ops.
   */
  private Unbinder unbinder;

  public CustomStepperHandler(View root) {
    this.unbinder = ButterKnife.bind(this,root);
    Context context = root.getContext();
    // Below API 21 the icons are set in code, with the create_event_step_button_image color as
    // tint. On newer versions the buttons keep the images they already have.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      stepButtonSport.setImageDrawable(
          ViewUtils.getCachedTintedDrawable(context, R.color.create_event_step_button_image, R.drawable.icv_event_sport_type_basketball));
      stepButtonType.setImageDrawable(
          ViewUtils.getCachedTintedDrawable(context, R.color.create_event_step_button_image, R.drawable.icv_create_event_step_type));
      stepButtonDetails.setImageDrawable(
          ViewUtils.getCachedTintedDrawable(context, R.color.create_event_step_button_image, R.drawable.icv_create_event_step_details));
    }
  }

  /**
   * Unlike calling unbind on the binding directly, which throws the second time, this checks and
   * then clears unbinder.
   */
  public void unbind(){
    if (unbinder !=null){
      unbinder.unbind();
      unbinder = null;
    }
  }

  /**
   * Clears activated and then selected on all three steps. The enabled state is left as it was.
   */
  public void resetSteps(){
    setStepActivated(StepperStep.STEP_DETAILS, false);
    setStepActivated(StepperStep.STEP_TYPE, false);
    setStepActivated(StepperStep.STEP_SPORT, false);
    setStepSelected(StepperStep.STEP_DETAILS, false);
    setStepSelected(StepperStep.STEP_TYPE, false);
    setStepSelected(StepperStep.STEP_SPORT, false);
  }

  public void setStepSelected(StepperStep stepperButton, boolean state) {
    switch (stepperButton) {
      case STEP_DETAILS:
        stepButtonDetails.setSelected(state);
        stepLabelDetails.setSelected(state);
        break;
      case STEP_TYPE:
        stepButtonType.setSelected(state);
        stepLabelType.setSelected(state);
        break;
      case STEP_SPORT:
        stepButtonSport.setSelected(state);
        stepLabelSport.setSelected(state);
        break;
      // Logs any unmatched step. It throws only when AndroidUtils.isNotReleaseBuild returns true.
      default:
        Log.e(TAG,"setSelectedButton() failed;  Undefined button stepperButton = "+stepperButton+" state = "+state);
        if (AndroidUtils.isNotReleaseBuild("release")) {
          throw new IllegalStateException(
              TAG + "setSelectedButton() failed;  Undefined button stepperButton = "+stepperButton+" state = "+state);
        }
        break;
    }
  }

  /**
   * Clears activated on every step, then activates and selects the step whose button is given.
   * Selection on other steps is not cleared. Example: after sport was activated and selected,
   * passing the type button leaves sport selected but not activated, and type activated and
   * selected.
   */
  public void activateOnlyView(ImageView imageView) {
    // Logs the button's states before they are changed.
    Log.d(TAG," active= "+imageView.isActivated()+" selected = "+imageView.isSelected()+" enabled = "+imageView.isEnabled());

    setStepActivated(StepperStep.STEP_DETAILS,false);
    setStepActivated(StepperStep.STEP_TYPE,false);
    setStepActivated(StepperStep.STEP_SPORT,false);
    setViewActivated(imageView, true);
    setViewSelected(imageView,true);
  }


  public void setStepEnabled(StepperStep stepperButton, boolean state) {
    switch (stepperButton) {
      case STEP_SPORT:
        stepButtonSport.setEnabled(state);
        stepLabelSport.setEnabled(state);
        break;
      case STEP_TYPE:
        stepButtonType.setEnabled(state);
        stepLabelType.setEnabled(state);
        break;
      case STEP_DETAILS:
        stepButtonDetails.setEnabled(state);
        stepLabelDetails.setEnabled(state);
        break;
      default:
        Log.e(TAG,"setEnabledButton() failed;  Undefined button stepperButton = "+stepperButton+" state = "+state);
        if (AndroidUtils.isNotReleaseBuild("release")) {
          throw new IllegalStateException(
              TAG + "setEnabledButton() failed;  Undefined button stepperButton = "+stepperButton+" state = "+state);
        }
        break;
    }
  }

  /**
   * Matches by view id, not by reference. Only the three button ids are handled, so passing a
   * label or any other view reaches the default branch.
   */
  public void setViewActivated(View view, boolean state) {
    switch (view.getId()) {
      case R.id.step_button_details:
        stepButtonDetails.setActivated(state);
        stepLabelDetails.setActivated(state);
        break;
      case R.id.step_button_type:
        stepButtonType.setActivated(state);
        stepLabelType.setActivated(state);
        break;
      case R.id.step_button_sport:
        stepButtonSport.setActivated(state);
        stepLabelSport.setActivated(state);
        break;
      default:
        Log.e(TAG," setActivatedButton() failed;"+"Undefined button view = "+view+" state = "+state);
        if (AndroidUtils.isNotReleaseBuild("release")) {
          throw new IllegalStateException( TAG + " setActivatedButton() failed;"+"Undefined button view = "+view+" state = "+state);
        }
        break;
    }
  }


  /**
   * Same id mapping as setViewActivated, but it changes the selected state instead.
   */
  public void setViewSelected(View view, boolean state) {
    switch (view.getId()) {
      case R.id.step_button_details:
        stepButtonDetails.setSelected(state);
        stepLabelDetails.setSelected(state);
        break;
      case R.id.step_button_type:
        stepButtonType.setSelected(state);
        stepLabelType.setSelected(state);
        break;
      case R.id.step_button_sport:
        stepButtonSport.setSelected(state);
        stepLabelSport.setSelected(state);
        break;
      default:
        Log.e(TAG," setSelectedButton() failed;"+"Undefined button view = "+view+" state = "+state);
        if (AndroidUtils.isNotReleaseBuild("release")) {
          throw new IllegalStateException( TAG + " setSelectedButton() failed;"+"Undefined button view = "+view+" state = "+state);
        }
        break;
    }
  }


  /**
   * The button and its label change together, so state selectors on both stay consistent.
   */
  public void setStepActivated(StepperStep stepperButton, boolean state) {
    switch (stepperButton) {
      case STEP_DETAILS:
        stepButtonDetails.setActivated(state);
        stepLabelDetails.setActivated(state);
        break;
      case STEP_TYPE:
        stepButtonType.setActivated(state);
        stepLabelType.setActivated(state);
        break;
      case STEP_SPORT:
        stepButtonSport.setActivated(state);
        stepLabelSport.setActivated(state);
        break;
      default:
        Log.e(TAG,"setActivatedButton() failed;  Undefined button stepperButton = "+stepperButton+" state = "+state);
        if (AndroidUtils.isNotReleaseBuild("release")) {
          throw new IllegalStateException(
              TAG + "setActivatedButton() failed;  Undefined button stepperButton = "+stepperButton+" state = "+state);
        }
        break;
    }
  }

  public interface StepSelectListener{
    void onStepSelected(StepperStep stepperStep);
  }

  /**
   * Each constant maps to one button and one label in the switches above.
   */
  public enum StepperStep{
    STEP_SPORT,STEP_TYPE,STEP_DETAILS
  }
}
