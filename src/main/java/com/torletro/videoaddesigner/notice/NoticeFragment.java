/*
 * Shows the notices of the activity-scoped NoticeViewModel in an ExpandableListView filled by
 * NoticeItemAdapter. The view model's LiveData reaches the adapter through ChangeObserver, and
 * each expansion of a notice is reported to markRead. Both the back button in the layout and the
 * hardware Back key pop this fragment from the parent back stack. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.torletro.videoaddesigner.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torletro.videoaddesigner.databinding.FragmentNoticeBinding;

import java.util.ArrayList;
import java.util.List;

import app.scene.tools.ChangeObserver;
import app.zennotor.preview.KeyBackListener;

/**
 * The notice list: one row a notice (title and date) that opens to its text. Opening a notice
 * marks it read; tapping the text opens the notice's link when it has one.
 */
public class NoticeFragment extends Fragment {

    /** One notice as NoticeViewModel reads it. */
    public static class NoticeItem {
        public String id;
        public String title;
        public String date;
        public String content;
        public String url;
    }

    public FragmentNoticeBinding binding;
    public NoticeViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentNoticeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so the notice list and the unread flag are shared with other
        // fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(NoticeViewModel.class);
        NoticeItemAdapter adapter = new NoticeItemAdapter();
        binding.expandableListView.setAdapter(adapter);
        binding.expandableListView.setOnChildClickListener(new NoticeChildClickListener());
        // Fires on each expansion; markRead writes to preferences only the first time it sees an
        // id.
        binding.expandableListView.setOnGroupExpandListener(groupPosition -> {
            NoticeItem item = (NoticeItem) adapter.getGroup(groupPosition);
            viewModel.markRead(item);
        });
        // Tied to the view lifecycle, so no updates arrive after onDestroyView and a recreated
        // view is observed afresh.
        viewModel.getNotices().observe(getViewLifecycleOwner(), new ChangeObserver(1, this, adapter));
        binding.backButton.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // The root must be focusable and focused for its key listener to receive Back.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new KeyBackListener(1, this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views; binding stays null until the next onCreateView.
        binding = null;
    }

    public void updateNotices(NoticeItemAdapter adapter, List<?> notices) {
        ArrayList<NoticeItem> items = new ArrayList<>();
        for (Object notice : notices) {
            // Any element that is not a NoticeItem throws ClassCastException here.
            items.add((NoticeItem) notice);
        }
        setItems(adapter, items);
    }

    public static void setItems(NoticeItemAdapter adapter, ArrayList<NoticeItem> items) {
        // A null list becomes an empty one, so the adapter never holds null items.
        adapter.items = items != null ? items : new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    /** Opens the link of the tapped notice; a notice without one leaves the tap to the list. */
    public static boolean handleChildClick(ExpandableListView view, View itemView, int groupPos, int childPos, long id) {
        NoticeItem item = (NoticeItem) view.getExpandableListAdapter().getGroup(groupPos);
        if (item == null || item.url == null || item.url.isEmpty()) {
            // Returning false leaves the click unhandled, so the list treats it as usual.
            return false;
        }
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
        return true;
    }

    /** Back closes the list (on the key's release). */
    public static boolean handleKeyEvent(NoticeFragment fragment, View v, int keyCode, KeyEvent event) {
        // Only the key's release is handled, so one Back stroke pops the stack once rather than
        // twice.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        fragment.getParentFragmentManager().popBackStack();
        return true;
    }
}
