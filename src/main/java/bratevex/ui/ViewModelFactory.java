/*
 * Zero-argument callback for a models fragment: code 0 builds a TryOnModelAdapter wired to the
 * fragment, and any other code calls onAddModel and returns Unit.
 */
package bratevex.ui;

import app.tryon.TryOnModelAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ViewModelFactory implements Function0 {
  public final int which;
  public final YourModelsFragment modelsFragment;

  public ViewModelFactory(YourModelsFragment yourModelsFragment, int which) {
    this.which = which;
    this.modelsFragment = yourModelsFragment;
  }

  @Override
  public final Object invoke() {
    YourModelsFragment modelsFragment = this.modelsFragment;
    switch (which) {
      case 0:
        // The middle callback is a factory with code 1, so the adapter's add action calls
        // onAddModel on this same fragment.
        return new TryOnModelAdapter(new YourModelsCallback(modelsFragment, 4), new ViewModelFactory(modelsFragment, 1), new YourModelsCallback(modelsFragment, 5));
      default:
        modelsFragment.onAddModel();
        return Unit.INSTANCE;
    }
  }
}
