/*
 * Click handler shared by three filter rows in ProjectSelectionFragment, where index picks which
 * checkbox in the bound group it drives. Each click flips that checkbox's checked state directly.
 * It then passes the new state, with a filter code, to the owner's static setFilterChecked.
 */
package app.launcher;

import android.view.View;

import app.binding.CheckBoxGroupBinding;

import com.torletro.videoaddesigner.ui.ProjectSelection.adapter.ProjectGridAdapter;

// Toggles one filter checkbox and applies the matching filter
public final class ProjectCheckClickListener implements View.OnClickListener {
    public final CheckBoxGroupBinding binding;
    public final ProjectSelectionFragment owner;
    public final int index;

    public ProjectCheckClickListener(CheckBoxGroupBinding checkBoxGroupBinding, ProjectSelectionFragment projectSelectionFragment, int n) {
        this.index = n;
        this.binding = checkBoxGroupBinding;
        this.owner = projectSelectionFragment;
    }

    public void onClick(View view) {
        // Mapping: index 0 drives secondCheckBox with code 0, index 1 drives firstCheckBox with
        // code 4, and any other value drives thirdCheckBox with code 2, so an index such as 7 also
        // acts on the third box.
        switch (this.index) {
            default: {
                // third checkbox (filter 2)
                ProjectGridAdapter adapter = ProjectSelectionFragment.gridAdapter;
                // The new state is the inverse of the current one, so two clicks return the box
                // and its filter to where they started.
                boolean bl = !this.binding.thirdCheckBox.isChecked();
                this.binding.thirdCheckBox.setChecked(bl);
                ProjectSelectionFragment.setFilterChecked(this.owner, 2, bl);
                break;
            }
            case 1: {
                // first checkbox (filter 4)
                ProjectGridAdapter adapter = ProjectSelectionFragment.gridAdapter;
                // The same flip as the default case, applied to the first checkbox.
                boolean bl = !this.binding.firstCheckBox.isChecked();
                this.binding.firstCheckBox.setChecked(bl);
                ProjectSelectionFragment.setFilterChecked(this.owner, 4, bl);
                break;
            }
            case 0: {
                // second checkbox (filter 0)
                ProjectGridAdapter adapter = ProjectSelectionFragment.gridAdapter;
                boolean bl = !this.binding.secondCheckBox.isChecked();
                this.binding.secondCheckBox.setChecked(bl);
                // The last case needs no break, since control leaves the switch after it.
                ProjectSelectionFragment.setFilterChecked(this.owner, 0, bl);
            }
        }
    }
}
