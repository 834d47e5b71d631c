/*
 * Shows one flat list of every supported file under the current WebDAV user's download and
 * conflict folders, searched recursively. The list is rebuilt from disk on first data setup, on
 * pull-to-refresh, when the tab becomes visible, after any activity result and after a delete.
 * Edit mode changes only through message 1 on handlerFragmentChild; while it is on, taps toggle
 * selection and the bottom bar shows the count. m_ListFileModels is indexed by list position, and
 * the selection is trimmed after each reload so it only holds files still listed.
 */
package com.stone.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.activity.FileDetailActivity;
import com.stone.app.ui.activity.FileSearchActivity;
import com.stone.app.ui.base.BaseFragment;
import com.stone.app.ui.view.NoDataTipsWidget;
import com.stone.tools.FileUtils;
import com.stone.tools.ViewUtils;
import com.stone.util.NetdiskWebDAVUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WebDAV "Downloaded" tab: the drawings downloaded from the WebDAV drive and the conflict copies
 * made by sync, as they are on this device. Tap opens, long-press shows the details, the search
 * buttons search the download or the conflict folder; manage mode deletes local copies.
 */
public class FragmentTabWebDAV_1 extends BaseFragment {

	private Context mContext;
	private ListView appDataShow_ListView;
	private SwipeRefreshLayout swipeRefreshLayoutList;
	private NoDataTipsWidget noDataTipsView;
	private TextView textViewSelectCount;
	private View viewOperationToolBarBottom;
	private QuickAdapter<FileModel> quickAdapter;
	/**
	 * Rebuilt by loadData; a ListView position indexes straight into it.
	 */
	private List<FileModel> m_ListFileModels = new ArrayList<FileModel>();
	/**
	 * Membership tests (remove, contains, retainAll) depend on FileModel.equals.
	 */
	private List<FileModel> m_ListFileModelSelected = new ArrayList<FileModel>();
	private boolean boolEditMode = false;

	/**
	 * 父页面传递的消息: 1 切换管理模式
	 */
	public Handler handlerFragmentChild = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The selection is cleared on each toggle, so edit mode always starts empty and
				// leaving it drops any choices.
				boolEditMode = !boolEditMode;
				m_ListFileModelSelected.clear();
				showEditMode();
				break;
			default:
				break;
			}
		}
	};

	public FragmentTabWebDAV_1() {
	}

	@Override
	protected int getLayoutIdFragment() {
		return R.layout.activity_main_fragment_tabdrive_1;
	}

	@Override
	protected void initViewFragment(View view, Bundle savedInstanceState) {
		mContext = getHoldingActivity();
		textViewSelectCount = (TextView) view.findViewById(R.id.textViewSelectCount);
		noDataTipsView = (NoDataTipsWidget) view.findViewById(R.id.nodata_tipsview);
		noDataTipsView.setText(mContext.getString(R.string.nodata_search));
		noDataTipsView.setImage(R.drawable.nodata_search);
		noDataTipsView.setButtonVisible(false);

		view.findViewById(R.id.imageViewFileSearch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both searches use request code 122; its result lands in onActivityResult, which
				// reloads the list.
				searchFiles(FileSearchActivity.FILE_SEARCH_NETDISK_DOWNLOAD, getDownloadPath());
			}
		});
		view.findViewById(R.id.buttonSearchConflict).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchFiles(FileSearchActivity.FILE_SEARCH_NETDISK_DOWNLOAD_CONFLICT, getConflictPath());
			}
		});

		viewOperationToolBarBottom = view.findViewById(R.id.viewOperationToolBarBottom);
		// Sync and move are hidden, so delete is the only action on the bar.
		viewOperationToolBarBottom.findViewById(R.id.buttonOperationSync).setVisibility(View.GONE);
		viewOperationToolBarBottom.findViewById(R.id.buttonOperationMove).setVisibility(View.GONE);
		viewOperationToolBarBottom.findViewById(R.id.buttonOperationDelete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除本地下载的文件
				for (FileModel fileModel : m_ListFileModelSelected) {
					// Files are deleted by path; the following loadData shows what is really left
					// on disk.
					FileUtils.deleteFile(fileModel.getFilePath());
				}
				m_ListFileModelSelected.clear();
				loadData();
			}
		});

		appDataShow_ListView = (ListView) view.findViewById(R.id.appDataShow_ListView);
		appDataShow_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight into m_ListFileModels because the list has no header
				// rows.
				FileModel fileModel = m_ListFileModels.get(position);
				if (boolEditMode) {
					// remove returns false when the file was not selected, so one tap adds it and
					// the next removes it.
					if (!m_ListFileModelSelected.remove(fileModel)) {
						m_ListFileModelSelected.add(fileModel);
					}
					showEditMode();
				} else {
					FileUtils.openFileByApp(mContext, "netdisk", fileModel.getFilePath(), false);
				}
			}
		});
		appDataShow_ListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, FileDetailActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("extra_file_from_key", "netdisk");
				intent.putExtra("extra_file_detail_path", m_ListFileModels.get(position).getFilePath());
				// Request code 109; any result comes back to onActivityResult, which reloads the
				// list.
				startActivityForResult(intent, 109);
				return true;
			}
		});
		swipeRefreshLayoutList = ViewUtils.findSwipeRefreshLayoutById(view, R.id.swipeRefreshLayoutList);
		swipeRefreshLayoutList.setEnabled(true);
		swipeRefreshLayoutList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// loadData runs on the main thread and ends the spinner itself.
				loadData();
			}
		});
	}

	@Override
	protected void initDataFragment(View view) {
		// The adapter is created only here, after the views exist; until then quickAdapter is
		// null, which the reload guards check.
		quickAdapter = new QuickAdapter<FileModel>(mContext, R.layout.public_item_list_netdisk, m_ListFileModels) {
			@Override
			protected void convert(BaseAdapterHelper helper, FileModel item) {
				helper.setVisible(R.id.checkBoxFileSelect, boolEditMode);
				// Checkboxes show only in edit mode, ticked from the current selection.
				helper.setChecked(R.id.checkBoxFileSelect, m_ListFileModelSelected.contains(item));
				helper.setText(R.id.textViewFileName, item.getFileName());
				helper.setText(R.id.textViewFileDate, item.getFileDateShow());
				helper.setText(R.id.textViewFileSize, item.getFileSizeShow());
				// Every row gets the same icon, whatever the file's type.
				helper.setImageResource(R.id.imageViewFileIcon, R.drawable.file_icon_dwg);
				helper.setVisible(R.id.imageViewFileState, false);
			}
		};
		appDataShow_ListView.setAdapter(quickAdapter);
		loadData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads each time the tab becomes visible, but only once the adapter exists.
		if (isVisibleToUser && quickAdapter != null) {
			loadData();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code triggers a reload, covering detail, search and other results.
		if (quickAdapter != null) {
			loadData();
		}
	}

	private String getDownloadPath() {
		// The folder depends on the current WebDAV user id, so a different user shows different
		// files.
		return ApplicationStone.getInstance().getAppWebDAVPathDownload(NetdiskWebDAVUtils.getNetDiskWebDAVUserID());
	}

	private String getConflictPath() {
		return ApplicationStone.getInstance().getAppWebDAVPathConflict(NetdiskWebDAVUtils.getNetDiskWebDAVUserID());
	}

	private void searchFiles(int intSearchType, String strSearchRoot) {
		Intent intent = new Intent(mContext, FileSearchActivity.class);
		intent.putExtra(FileSearchActivity.FILE_SEARCH_TYPE, intSearchType);
		intent.putExtra(FileSearchActivity.FILE_SEARCH_ROOT, strSearchRoot);
		startActivityForResult(intent, 122);
	}

	/**
	 * 读取下载文件夹与冲突文件夹中的文件
	 */
	private void loadData() {
		// Download files are added first, then conflict files.
		m_ListFileModels.clear();
		addLocalFiles(new File(getDownloadPath()));
		addLocalFiles(new File(getConflictPath()));
		// Drops selected entries whose files are gone, so the count and delete cover only listed
		// files.
		m_ListFileModelSelected.retainAll(m_ListFileModels);
		quickAdapter.replaceAll(m_ListFileModels);
		swipeRefreshLayoutList.setRefreshing(false);
		// The empty-state tip shows only when neither folder holds a supported file.
		noDataTipsView.setVisibility(m_ListFileModels.isEmpty() ? View.VISIBLE : View.GONE);
		showEditMode();
	}

	private void addLocalFiles(File folder) {
		File[] files = folder.listFiles();
		// listFiles returns null for a missing folder, a non-folder or an I/O error; such a folder
		// adds nothing.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Recurses depth-first, so a subfolder's files are inserted where that subfolder
				// appears; listFiles order is not guaranteed.
				addLocalFiles(file);
			} else if (ApplicationStone.getInstance().isSupportFileType_All(file.getName())) {
				FileModel fileModel = FileUtils.getFileModel(file.getPath());
				fileModel.setFileFrom("netdisk");
				m_ListFileModels.add(fileModel);
			}
		}
	}

	private void showEditMode() {
		viewOperationToolBarBottom.setVisibility(boolEditMode ? View.VISIBLE : View.GONE);
		// Example: three selected files show "3"; outside edit mode the text is empty.
		textViewSelectCount.setText(boolEditMode ? String.valueOf(m_ListFileModelSelected.size()) : "");
		// Rebinds every row so checkbox visibility and ticks follow the current mode and
		// selection.
		quickAdapter.notifyDataSetChanged();
	}
}
