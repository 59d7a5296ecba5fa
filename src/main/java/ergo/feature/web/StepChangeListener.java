/*
 * Receives step progress as a current position and a total count.
 */
package ergo.feature.web;

public interface StepChangeListener {

  void onStepChange(int current, int total);
}
