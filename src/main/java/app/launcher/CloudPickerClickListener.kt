/*
 * Handles clicks for many controls of one cloud fragment, picking its behaviour from the integer
 * action code given at construction. The codes cover closing the host activity and putting the
 * three list adapters into selection mode. They also cover refreshing, asking to confirm an action
 * on the selected items, toggling select-all in the current tab, and showing or hiding card4. The
 * rest open picker fragments in the activity's container. Tab positions 0, 1 and 2 map to
 * projectAdapter, syteVoAdapter and mediaAdapter in every branch that reads the tab. Fragment
 * transactions only run when the host is a PromeoCloudActivity whose fragment manager is neither
 * destroyed nor state-saved.
 */
package app.launcher

import app.actions.ActivityCallback
import com.torletro.videoaddesigner.activity.PromeoCloudActivity
import com.torletro.videoaddesigner.credit.CallbackRunnable
import com.torletro.videoaddesigner.ui.widget.DialogManager
import com.torletro.videoaddesigner.ui.widget.MediaPickerFragment

/**
 * Any action value other than 0 to 11 falls through to the else branch, which opens the media
 * picker.
 */
class CloudPickerClickListener(private val fragment: DefaultFragment, private val action: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (action) {
            // The as? cast gives null for any other host type, so the click then does nothing.
            0 -> {
                (fragment.activity as? PromeoCloudActivity)?.finish()
            }
            1 -> {
                // ── Enter selection mode ──────────────────────────────────────
                fragment.binding.run {
                    timeText.visibility = android.view.View.GONE
                    titleText.visibility = android.view.View.VISIBLE
                    countText.visibility = android.view.View.VISIBLE
                    icon1.visibility = android.view.View.GONE
                    card3.visibility = android.view.View.VISIBLE
                    card1.visibility = android.view.View.GONE
                    // The string resource is formatted with the argument 0, since no item is
                    // selected when selection mode starts.
                    label6.text = fragment.getString(2131756222, 0)
                    subtitleText.isEnabled = false
                }
                // Each adapter gets the flag and then notifyDataSetChanged, so rows already on
                // screen are bound again in the new mode; without the notify they would keep their
                // old look.
                fragment.projectAdapter.selectionMode = true
                fragment.projectAdapter.notifyDataSetChanged()
                fragment.syteVoAdapter.selectionMode = true
                fragment.syteVoAdapter.notifyDataSetChanged()
                fragment.mediaAdapter.selectionMode = true
                fragment.mediaAdapter.notifyDataSetChanged()
            }
            2 -> {
                fragment.refreshList()
            }
            3 -> {
                val selectedTab = fragment.binding.tabLayout.getSelectedTabPosition()
                val items = when (selectedTab) {
                    0 -> {
                        // toList copies the selection, so the list handed to the dialog callback
                        // does not follow later changes to selectedItems.
                        fragment.projectAdapter.selectedItems.toList()
                    }
                    1 -> {
                        fragment.syteVoAdapter.selectedItems.toList()
                    }
                    2 -> {
                        fragment.mediaAdapter.selectedItems.toList()
                    }
                    else -> emptyList()
                }
                // With nothing selected no dialog is shown.
                if (!items.isEmpty()) {
                    // The runnable receives the fragment and the copied items together with the
                    // code 28, and runs when the dialog is confirmed.
                    DialogManager.showConfirmDialog(
                        fragment.requireActivity(),
                        fragment.getString(2131757114),
                        fragment.getString(2131756962),
                        fragment.getString(2131757158),
                        fragment.getString(2131757114),
                        CallbackRunnable(28, fragment, items)
                    )
                }
            }
            4 -> {
                // ── Toggle select all ──────────────────────────────────────────
                val selectedTab2 = fragment.binding.tabLayout.getSelectedTabPosition()
                val pAdapter = fragment.projectAdapter
                val aAdapter = fragment.syteVoAdapter
                val mAdapter = fragment.mediaAdapter
                val currentTotal: Int
                // An unknown tab position gives a total of 0, which never counts as "all
                // selected".
                when (selectedTab2) {
                    0 -> currentTotal = pAdapter.items.size
                    1 -> currentTotal = aAdapter.items.size
                    2 -> currentTotal = mAdapter.items.size
                    else -> currentTotal = 0
                }
                val selectedCountInTab: Int
                when (selectedTab2) {
                    0 -> selectedCountInTab = pAdapter.selectedItems.size
                    1 -> selectedCountInTab = aAdapter.selectedItems.size
                    2 -> selectedCountInTab = mAdapter.selectedItems.size
                    else -> selectedCountInTab = 0
                }
                // Clears only when the tab is non-empty and fully selected. With 5 items and 5
                // selected it clears and reports 0. With 5 items and 3 selected it adds all items
                // and reports the new selection size. With 0 items it takes the else path, adds
                // nothing and reports the current size.
                if (currentTotal > 0 && selectedCountInTab == currentTotal) {
                    when (selectedTab2) {
                        0 -> {
                            pAdapter.selectedItems.clear()
                            pAdapter.notifyDataSetChanged()
                            // The listener is nullable; when it is absent the count label is not
                            // told about the cleared selection.
                            pAdapter.listener?.onSelectionChanged(0)
                        }
                        1 -> {
                            aAdapter.selectedItems.clear()
                            aAdapter.notifyDataSetChanged()
                            aAdapter.listener?.onSelectionChanged(0)
                        }
                        2 -> {
                            mAdapter.selectedItems.clear()
                            mAdapter.notifyDataSetChanged()
                            mAdapter.listener?.onSelectionChanged(0)
                        }
                    }
                } else {
                    when (selectedTab2) {
                        0 -> {
                            // The listener below is given selectedItems.size after the add, not
                            // the item count.
                            pAdapter.selectedItems.addAll(pAdapter.items)
                            pAdapter.notifyDataSetChanged()
                            pAdapter.listener?.onSelectionChanged(pAdapter.selectedItems.size)
                        }
                        1 -> {
                            aAdapter.selectedItems.addAll(aAdapter.items)
                            aAdapter.notifyDataSetChanged()
                            aAdapter.listener?.onSelectionChanged(aAdapter.selectedItems.size)
                        }
                        2 -> {
                            mAdapter.selectedItems.addAll(mAdapter.items)
                            mAdapter.notifyDataSetChanged()
                            mAdapter.listener?.onSelectionChanged(mAdapter.selectedItems.size)
                        }
                    }
                }
            }
            5 -> {
                fragment.binding.card4.visibility = android.view.View.VISIBLE
            }
            6 -> {
                // Actions 6 and 7 do the same thing.
                fragment.refreshContent()
            }
            7 -> {
                fragment.refreshContent()
            }
            8 -> {
                fragment.binding.card4.visibility = android.view.View.GONE
            }
            9 -> {
                fragment.binding.card4.visibility = android.view.View.GONE
            }
            10 -> {
                // ── Show upload queue UI ─────────────────────────────────────
                (fragment.activity as? PromeoCloudActivity)?.showUploadQueue()
            }
            11 -> {
                // ── Open CloudProjectFragment ─────────────────────────────────
                fragment.binding.card4.visibility = android.view.View.GONE
                val act = fragment.activity as? PromeoCloudActivity
                // FragmentManager.commit throws IllegalStateException once state is saved, so the
                // transaction is skipped in that case rather than attempted.
                if (act != null && !act.getSupportFragmentManager().isDestroyed() && !act.getSupportFragmentManager().isStateSaved()) {
                    val ft = act.getSupportFragmentManager().beginTransaction()
                    // add keeps the current fragment underneath, and the back-stack entry lets
                    // Back remove the new one.
                    ft.add(act.binding.containerView.getId(), CloudProjectFragment(), null)
                    ft.addToBackStack("cloud_promeo_picker")
                    ft.commit()
                }
            }
            else -> {
                // ── Open MediaPickerFragment ──────────────────────────────────
                fragment.binding.card4.visibility = android.view.View.GONE
                val act2 = fragment.activity as? PromeoCloudActivity
                if (act2 != null && !act2.getSupportFragmentManager().isDestroyed() && !act2.getSupportFragmentManager().isStateSaved()) {
                    val picker = MediaPickerFragment.Factory.create(
                        1,
                        8,
                        MediaPickerFragment.PickerMode.BOTH,
                        2131757615,
                        2131757619
                    )
                    // The callback is set before the commit, so the picker has it as soon as it is
                    // shown.
                    picker.callback = ActivityCallback(act2, 20)
                    val ft2 = act2.getSupportFragmentManager().beginTransaction()
                    ft2.add(act2.binding.containerView.getId(), picker, null)
                    ft2.addToBackStack("cloud_photo_picker")
                    ft2.commit()
                }
            }
        }
    }
}
