/*
 * One-argument callback that ignores its argument, runs the wrapped delegate once and returns
 * Unit.
 */
package bratevex.ui;

import app.telrenor.DelegateInvoker;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SelectionCallback implements Function1 {
  public final DelegateInvoker delegate;
  public final int label;

  public SelectionCallback(DelegateInvoker delegateInvoker, int label) {
    this.label = label;
      this.delegate = delegateInvoker;
  }

  @Override
  public final Object invoke(Object projectPath) {
    // Labels 0 through 4 and the default case all do the same thing, one delegate call followed by
    // Unit, so the label never changes the outcome.
    switch (this.label) {
      case 0:
        this.delegate.invoke();
        return Unit.INSTANCE;
      case 1:
        this.delegate.invoke();
        return Unit.INSTANCE;
      case 2:
        this.delegate.invoke();
        return Unit.INSTANCE;
      case 3:
        this.delegate.invoke();
        return Unit.INSTANCE;
      case 4:
        this.delegate.invoke();
        return Unit.INSTANCE;
      default:
        this.delegate.invoke();
        return Unit.INSTANCE;
    }
  }
}
