/*
 * A debug file browser that lists one folder at a time and lets the user move between folders,
 * create folders and delete long-pressed entries. Each folder load runs on a worker thread, which
 * sends the listing to handlerMain as message 100 with its path attached. The handler drops any
 * result whose path is no longer strCurrectPath. It then adds drawing icons, sorts the list and
 * swaps it into m_ListFileModels, which LocalFileModelsAdapter reads directly. Selection is kept
 * in the adapter as positions into that list, so every list swap must clear it.
 */
package com.stone.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.android.R;
import com.rensabex.view.CADMarqueeTextView;
import com.stone.app.AppManager;
import com.stone.app.AppThreadManager;
import com.stone.app.ApplicationStone;
import com.stone.app.model.FileModel;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.view.CustomDialogEdit;
import com.stone.app.ui.view.CustomDialogProgressLoading;
import com.stone.tools.FileUtils;
import com.stone.tools.ToastUtils;
import com.stone.tools.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AndroidDebugSDCardActivity extends BaseActivity {
	private Context mContext;
	
	private List<FileModel> m_ListFileModels = null;
	private LocalFileModelsAdapter m_LocalFileModelsAdapter = null;
	/**
	 * Set to false and not changed anywhere in this class.
	 */
	private boolean boolEditState = false;
	
	/**
	 * Makes the first non-trivial listing sort by name ascending; formatFileModels turns it off
	 * afterwards.
	 */
	private boolean boolFirst = true;
	/**
	 * The folder being shown and the reference for accepting results in handlerMain; it only ever
	 * holds "/" or a path taken from a listing or from File.getParent.
	 */
	private String strCurrectPath = "/";
	
	private Button buttonBack;
	private CADMarqueeTextView textViewPath;
	private Button buttonEdit;
	private ListView listViewShowData;
	
	/**
	 * Makes message 101 results apply only while set; the loading dialog's cancel button clears
	 * it.
	 */
	private boolean boolSerachStatus = false;
	private CustomDialogProgressLoading mCustomDialogLoading;
	/**
	 * Runs on the main thread, so listing results from the worker thread reach the views only
	 * through this handler.
	 */
	private Handler handlerMain = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				try{
					// Drops a result for a folder the user has already left, for example a slow
					// listing of /a arriving after a tap into /b. The progress dialog stays up in
					// that case until the /b result is handled.
					if(!strCurrectPath.equals(msg.getData().getString("path"))){
						break;
					}
					hideDataLoadingProgress();
					List<FileModel> tempListFileModels = new ArrayList<FileModel>();
					if(msg.obj != null){
						// The worker always sends a non-null ArrayList, so the empty default only
						// matters for a message sent with no object.
						tempListFileModels = (List<FileModel>)msg.obj;
					}
					
					formatFileModels(tempListFileModels);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			case 101:
				//模糊查询
				try{
					// Applies one result per search; clearing the flag below makes any later 101
					// message be ignored until the flag is set again.
					if(boolSerachStatus){
						hideDataLoadingProgress();
						List<FileModel> tempListFileModels = new ArrayList<FileModel>();
						if(msg.obj != null){
							tempListFileModels = (List<FileModel>)msg.obj;
						}
						
						formatFileModels(tempListFileModels);
						boolSerachStatus = false;
					}
				}catch(Exception ex){
					ex.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private View.OnClickListener myClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.buttonBack){
				goBackPath();				
			}else if(v.getId() == R.id.buttonEdit){
				startActivity(new Intent(mContext, AndroidDebugAppListActivity.class));
			}
		}
    };
    
    private View.OnClickListener FileManagerOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.buttonFolderNew){
				// The folder dialog opens only when FileUtils reports write access to the current
				// folder; otherwise only a toast is shown.
				if(FileUtils.getFilePermissionFolderOperation(strCurrectPath)){					
					showDialogFolderNew();
				}else{
					ToastUtils.showToastPublic(getString(R.string.file_permission_read));
				}
			}else if(v.getId() == R.id.buttonFileSDRoot){
				initBindData("/");
			}else if(v.getId() == R.id.buttonFileSDAll){
				initBindData(FileUtils.getStorageRoot());
			}else if(v.getId() == R.id.buttonFileSDInner){
				initBindData(FileUtils.getAvailableFilesPathSystem(mContext));
			}else if(v.getId() == R.id.buttonFileSDOut){
				// Shows the storage volumes as the list without changing strCurrectPath, so back
				// and new folder still act on the previously shown folder. Clearing selection is
				// needed because stored positions referred to the old list.
				m_ListFileModels = FileUtils.getAvaliableStorageList(mContext);
				
				m_LocalFileModelsAdapter.clearSelect();
				m_LocalFileModelsAdapter.notifyDataSetChanged();
			}else if(v.getId() == R.id.buttonFileDelete){
				deleteFiles();
			}
		}
	};
    
    /**
     * Sort key and direction used after the first listing; nothing in this class changes them from
     * name ascending.
     */
    private String strSortValue = "fileName";
    private boolean boolSortAsc = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 清除半透明状态栏和导航栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		setContentView(R.layout.activity_android_debugsdcard);
		mContext = this;
		initControl();
		// Loads the root "/" on first start, since strCurrectPath starts as "/".
		initBindData(strCurrectPath);
	}

	/**
	 * Sets the current path, shows it and starts an async load; an empty or null path falls back
	 * to "/".
	 */
	private void initBindData(String path) {
		try{
			if(!TextUtils.isEmpty(path)){
				strCurrectPath = path;
			}else{
				strCurrectPath = "/";
			}
			
			textViewPath.setText(strCurrectPath);
			
			getLocalFileModels(true, strCurrectPath);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the window goes away and drops queued messages, so a listing
		// that finishes after destroy is never applied to dead views.
		hideDataLoadingProgress();
		handlerMain.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Starts a background listing of strPath; the result always arrives later as message 100, so
	 * callers must not expect m_ListFileModels to be updated on return.
	 */
	private void getLocalFileModels(boolean isShowProgress, final String strPath) {
		try{
			if(isShowProgress){
				showDataLoadingProgress();
			}
			
			AppThreadManager.getInstance().start(new Runnable() {
				
				@Override
				public void run() {
					List<FileModel> listFileModelsTemp = new ArrayList<FileModel>();
					// Fills the temporary list off the main thread; only the finished list is
					// handed over, so the adapter never sees a half-filled list.
					FileUtils.getFileModelListCurrent(new File(strPath), listFileModelsTemp);
					
					Message msg = handlerMain.obtainMessage();
					msg.what = 100;
					msg.obj = listFileModelsTemp;
					// getData creates the Bundle if the message has none; the path travels with
					// the result so the handler can reject stale listings.
					msg.getData().putString("path", strPath);
					handlerMain.sendMessage(msg);
				}
			});			
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds the loading dialog once and reuses it for every load.
	 */
	private void showDataLoadingProgress(){
		try{
			if(mCustomDialogLoading == null){
				mCustomDialogLoading = new CustomDialogProgressLoading.Builder(mContext)
				.setTitle("")
				.setCancelable(false)
	            .create();
				
				mCustomDialogLoading.getCancelButton().setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only hides the dialog and ends search mode; a running listing thread is
						// not stopped and its message 100 still arrives.
						hideDataLoadingProgress();
						boolSerachStatus = false;
					}
				});
			}
	        
			mCustomDialogLoading.show();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void hideDataLoadingProgress(){
		try{
			if(mCustomDialogLoading != null){
				mCustomDialogLoading.dismiss();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Decorates, sorts and installs a fresh listing; null or empty input skips decoration and
	 * sorting and is shown as an empty list.
	 */
	private void formatFileModels(List<FileModel> listFileModels) {
		try{
			if(listFileModels != null && listFileModels.size() > 0){
				int size = listFileModels.size();
				
				for(int i = size -1; i >= 0; i--){					
					String filePath = listFileModels.get(i).getFilePath();					
					String fileType = FileUtils.getFileExtensionNoPoint(filePath);
					
					//dwg
					if(ApplicationStone.getInstance().isSupportFileType_Dwg(fileType)){						
						String fileIcon = ApplicationStone.getInstance().getJNIDWGFileIcon(filePath);
         				listFileModels.get(i).setFileIcon(fileIcon);       				
					}
				}
				
				// A list of one entry is left as is, which also leaves boolFirst set until a
				// listing of two or more arrives.
				if(listFileModels != null && listFileModels.size() > 1){	
					if(boolFirst){
						FileUtils.sortFileModelList(listFileModels, "fileName", true);
						boolFirst = !boolFirst;
					}else{
						FileUtils.sortFileModelList(listFileModels, strSortValue, boolSortAsc);						
					}
				}
			}
			
			// Does nothing before initControl creates the adapter, so a result can only be shown
			// once the views exist.
			if(m_LocalFileModelsAdapter != null){
				if(listFileModels == null){
					listFileModels = new ArrayList<FileModel>();
				}
				
				if(m_ListFileModels == null){
					m_ListFileModels = new ArrayList<FileModel>();
		        }
		        m_ListFileModels = listFileModels;
		        
		        // Old selections are positions in the replaced list, so they are cleared before
		        // the redraw.
		        m_LocalFileModelsAdapter.clearSelect();
		        m_LocalFileModelsAdapter.notifyDataSetChanged();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Binds the views and listeners; must run before initBindData, because loading writes to
	 * textViewPath and results are shown through the adapter.
	 */
	private void initControl() {
		try{			
			buttonBack = (Button)findViewById(R.id.buttonBack);
			buttonBack.setOnClickListener(myClickListener);
			
			buttonEdit = (Button)findViewById(R.id.buttonEdit);
			buttonEdit.setOnClickListener(myClickListener);
			
			textViewPath = (CADMarqueeTextView)findViewById(R.id.textViewPath);
			textViewPath.setText(strCurrectPath);
			
			//bindData
			listViewShowData = (ListView)findViewById(R.id.listViewShowData);
			
	        m_LocalFileModelsAdapter = new LocalFileModelsAdapter();
	        // The adapter reads m_ListFileModels at draw time, so later reassignments of that
	        // field show up after notifyDataSetChanged.
	        listViewShowData.setAdapter(m_LocalFileModelsAdapter);
	        
	        listViewShowData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					String strFilePath = m_ListFileModels.get(arg2).getFilePath();
					
					File openFile = new File(strFilePath);
	            	// Anything that is not a regular file is opened as a folder, including a path
	            	// that no longer exists; tapping a file does nothing.
	            	if(!openFile.isFile()){
	            		strCurrectPath = strFilePath;
	            		textViewPath.setText(strCurrectPath);
	            		getLocalFileModels(true, strCurrectPath);
	            	}
				}
			});
	        
	        listViewShowData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Long-press toggles the entry in the selection used by delete; returning true
					// stops a normal click from firing afterwards.
					String filePath = m_ListFileModels.get(position).getFilePath();
					m_LocalFileModelsAdapter.setSelectPosition(position, filePath);
					
					return true;
				}
	        	
			});
	        
	        findViewById(R.id.buttonFolderNew).setOnClickListener(FileManagerOnClick);
	        findViewById(R.id.buttonFileSDRoot).setOnClickListener(FileManagerOnClick);
	        findViewById(R.id.buttonFileSDAll).setOnClickListener(FileManagerOnClick);
	        findViewById(R.id.buttonFileSDInner).setOnClickListener(FileManagerOnClick);
	        findViewById(R.id.buttonFileSDOut).setOnClickListener(FileManagerOnClick);
	        findViewById(R.id.buttonFileDelete).setOnClickListener(FileManagerOnClick);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Moves to the parent folder, or closes the screen when already at "/". For "/sdcard/Download"
	 * the parent is "/sdcard"; for "/sdcard" it is "/". A null parent also becomes "/".
	 */
	private void goBackPath() {
		try{
			if(!strCurrectPath.equalsIgnoreCase("/")){
				File file = new File(strCurrectPath);
				strCurrectPath = file.getParent();
				if(TextUtils.isEmpty(strCurrectPath)){
					strCurrectPath = "/";
				}
				
				textViewPath.setText(strCurrectPath);
				// No progress dialog when going back, so repeated back presses do not stack dialog
				// shows.
				getLocalFileModels(false, strCurrectPath);
			}else{
				AppManager.getInstance().finishActivity();
				overridePendingTransition(R.anim.back_lefttoright, R.anim.toright);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Renames the entry at pos in place, without reloading the folder, and moves its selection
	 * entry to the new path.
	 */
	private void showDialogRename(final String strFilePath, String strFileName, final int pos) {
		try{
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
			final CustomDialogEdit dialogEdit =builder.setTitle(mContext.getResources().getString(R.string.rename))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		         
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						String strDialogValue = builder.getEditText().getText().toString().trim();
						String strRenameFilePath = "";
						
						if(TextUtils.isEmpty(strDialogValue)){
							ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
							builder.getEditText().setError(mContext.getResources().getString(R.string.toast_fileinput));
						}else{
							File fileOld = new File(strFilePath);
							if (fileOld.isDirectory()) {
								// Folders take the typed name as is. Files get the old file's
								// extension added, so "/sdcard/a.dwg" renamed to "b" becomes
								// "/sdcard/b" followed by the extension taken from the old path.
								strRenameFilePath = fileOld.getParent() + File.separator + strDialogValue;
							} else {
								strRenameFilePath = fileOld.getParent() + File.separator + strDialogValue + FileUtils.getFileExtensionPoint(strFilePath);
							}
							if(FileUtils.isFileExist(strRenameFilePath)){
								ToastUtils.showToastPublic(getString(R.string.toast_fileexist));
								// Returns without dismissing, so the user can type another name.
								return;
							}
							
							//重命名
							fileOld.renameTo(new File(strRenameFilePath));				
							m_ListFileModels.get(pos).setFilePath(strRenameFilePath);
							m_ListFileModels.get(pos).setFileName(FileUtils.getFileName(strRenameFilePath));
								
							// The selection is stored by path as well as position, so the old path
							// is removed and the new path added at the same position.
							m_LocalFileModelsAdapter.removeSelectPosition(pos, strFilePath);
							m_LocalFileModelsAdapter.setSelectPosition(pos, strRenameFilePath);
							
							m_LocalFileModelsAdapter.notifyDataSetChanged();
						    dialog.dismiss();
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
			         @Override
					public void onClick(DialogInterface dialog, int arg1) {
			             dialog.dismiss();
			        }
				})
		        .create();
		        
	        builder.getEditText().setHint(ApplicationStone.getInstance().getResources().getString(R.string.toast_fileinput));
	        builder.getEditText().setText(strFileName);
	        ViewUtils.setEditTextCursorToLast(builder.getEditText());
	        dialogEdit.showDialog(builder);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void showDialogFolderNew() {
		try{
			final CustomDialogEdit.Builder builder = new CustomDialogEdit.Builder(mContext);
	        final CustomDialogEdit dialogEdit =builder.setTitle("新建文件夹")
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						String strDialogValue = builder.getEditText().getText().toString().trim();
						if(TextUtils.isEmpty(strDialogValue)){
							ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileinput));
						}else{
							// The new folder sits directly under the shown folder; after it is
							// created the folder is reloaded without a progress dialog.
							String strFilePath = strCurrectPath + File.separator + strDialogValue;	
							if(FileUtils.isFileExist(strFilePath)){
								ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_fileexist));
							}else{
								if(FileUtils.createDir(strFilePath)){
									textViewPath.setText(strCurrectPath);
									getLocalFileModels(false, strCurrectPath);
								}else{
									ToastUtils.showToastPublic(mContext.getResources().getString(R.string.toast_error));
								}
								dialog.dismiss();
							}
						}
					}
				})
	            .setNegativeButton(getResources().getString(R.string.cad_cancel), new DialogInterface.OnClickListener() {
	                 @Override
				public void onClick(DialogInterface dialog, int arg1) {
	                     dialog.dismiss();
	                }
	            })
	            .create();
	        
	         dialogEdit.showDialog(builder);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
			
	/**
	 * Asks for confirmation, then deletes every selected path that still exists, files and folders
	 * alike, and removes them from the list without reloading the folder.
	 */
	private void deleteFiles() {
		try{		
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		    builder.setTitle(getResources().getString(R.string.delete));
		    builder.setPositiveButton(getResources().getString(R.string.ok),
		            new android.content.DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	try{
		                		if(m_LocalFileModelsAdapter != null && m_LocalFileModelsAdapter.getSelectFilePath() != null){
		                    		List<String> mSelectList = m_LocalFileModelsAdapter.getSelectFilePath();
		                    		if(mSelectList != null && mSelectList.size() >= 1){
		                    			for(String filePath : mSelectList){
		                    				File f = new File(filePath);
		                    				if(FileUtils.isFileExist(f)){
		                    					if(f.isFile()){
		                    						FileUtils.deleteFile(f);
		                    					}else if(f.isDirectory()){
		                    						FileUtils.deleteDir(f);
		                    					}
		                    				}
		                    			}
		                    			
		                    			int size = m_ListFileModels.size();
		                    			// Walks backwards so that remove(i) only shifts entries
		                    			// already checked. Removing index 3 of 5 leaves indices 0
		                    			// to 2 unchanged for the next steps.
		                    			for(int i = size -1; i >= 0; i--){
		                    				String mFilePath = m_ListFileModels.get(i).getFilePath();
		                    				
		                    				for(String mSelectFilePath : mSelectList){
		                    					// Paths are matched ignoring case, and empty paths
		                    					// never match.
		                    					if(!TextUtils.isEmpty(mSelectFilePath) && !TextUtils.isEmpty(mFilePath) && mSelectFilePath.equalsIgnoreCase(mFilePath)){
		                    						m_ListFileModels.remove(i);
		                    						break;
					                    		}
            		                    	}
		                    			}
		                    			
		                    			m_LocalFileModelsAdapter.clearSelect();
		                    			m_LocalFileModelsAdapter.notifyDataSetChanged();
		                    		}else{
		                    			// Shown when the user confirms with nothing selected.
		                    			ToastUtils.showToastPublic(getString(R.string.toast_selectfiles));
		                    		}
		                    	}
		                	}catch(Exception ex){
		                		ex.printStackTrace();
		                	}
		                }
		            });
		    builder.setNegativeButton(getResources().getString(R.string.cad_cancel),
		            new android.content.DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                }
		            });
		    builder.setCancelable(false);
		    builder.show();				
		}catch(Exception ex){
			ex.printStackTrace();
		}				
	}
	
	/**
	 * Draws m_ListFileModels and keeps the selection as two lists: positions as strings and file
	 * paths. Each toggle adds or removes one entry in both lists.
	 */
	public class LocalFileModelsAdapter extends BaseAdapter {
		private class ViewHolder{
			public ImageView imageViewFileIcon;
			public TextView textViewFileName;
			public TextView textViewFileSize;
			public TextView textViewFileDate;
		}
		
		private List<String> selectFilePath = new ArrayList<String>();
		/**
		 * Positions are stored as strings, so lookups compare String.valueOf(position), for
		 * example "3" for position 3.
		 */
		private List<String> selectPosition = new ArrayList<String>();
		
		public List<String> getSelectFilePath() {
			return selectFilePath;
		}
		
		/**
		 * Reports whether a row position is currently selected; false when nothing is selected.
		 */
		public boolean checkSelectPosition(int position){
			boolean boolFound = false;
			
			if(selectPosition != null && selectPosition.size() > 0){
				String strPosition = String.valueOf(position);
				boolFound = selectPosition.contains(strPosition);
			}
			
			return boolFound;
		}
		
		public List<String> getSelectPosition() {
			return selectPosition;
		}

		/**
		 * Toggles selection for a position inside the current list; out-of-range positions are
		 * ignored. Removal goes by value, so a path listed twice loses only its first copy.
		 */
		public void setSelectPosition(int position, String filePath) {
			try{
				if(m_ListFileModels.size() > 0 && m_ListFileModels.size() > position && position >= 0){
					String strPosition = String.valueOf(position);
					if(selectPosition.contains(strPosition)){
						selectPosition.remove(strPosition);
						selectFilePath.remove(filePath);
					}else{
						selectPosition.add(strPosition);
						selectFilePath.add(filePath);
					}
					
					// Both lists are reversed together after every toggle. Starting from
					// ["2","5"], adding "7" gives ["7","5","2"]. Order does not affect lookups by
					// value.
					Collections.reverse(selectPosition);
					Collections.reverse(selectFilePath);
					notifyDataSetChanged();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		/**
		 * Removes a selection without redrawing; the caller must call notifyDataSetChanged.
		 */
		public void removeSelectPosition(int position, String filePath) {
			try{
				if(m_ListFileModels.size() > 0 && m_ListFileModels.size() > position && position >= 0){
					String strPosition = String.valueOf(position);			
					selectPosition.remove(strPosition);
					selectFilePath.remove(filePath);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
			
		public void clearSelect(){
			selectFilePath.clear();
			selectPosition.clear();
		}
		
		@Override
		public int getCount() {
			return m_ListFileModels != null ? m_ListFileModels.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return m_ListFileModels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			try{
				if (convertView == null) {
					convertView = View.inflate(mContext, R.layout.public_item_list_local, null);
					
					holder = new ViewHolder();
					holder.imageViewFileIcon = (ImageView)convertView.findViewById(R.id.imageViewFileIcon);
					holder.textViewFileName = (TextView)convertView.findViewById(R.id.textViewFileName);
					holder.textViewFileSize = (TextView)convertView.findViewById(R.id.textViewFileSize);
					holder.textViewFileDate = (TextView)convertView.findViewById(R.id.textViewFileDate);
					
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				FileModel fileModel = m_ListFileModels.get(position);
	            String fileName = fileModel.getFileName();
	            String fileSizeShow = fileModel.getFileSizeShow();
	            String fileDate = fileModel.getFileDateShow();
	            boolean isFile = fileModel.isFile();
	            
	            if(isFile){
	            	holder.textViewFileSize.setVisibility(View.VISIBLE);
	            	holder.textViewFileSize.setText(fileSizeShow);
	            	holder.textViewFileDate.setText(fileDate);
	            	
	            	// Every file row gets the fixed drawing icon resource; the icon string set in
	            	// formatFileModels is not read here.
	            	holder.imageViewFileIcon.setImageResource(R.drawable.file_icon_dwg);
	            }else{
	            	holder.textViewFileSize.setVisibility(View.GONE);
	            	holder.imageViewFileIcon.setImageResource(R.drawable.folder_icon);
	            	// Folder rows clear the date and hide the size, so text from a recycled file
	            	// row does not show.
	            	holder.textViewFileDate.setText("");
	            }
				
				holder.textViewFileName.setText(fileName);
				
				convertView.setTag(holder);
			}catch(Exception ex){
				ex.printStackTrace();
			}			
			return convertView;
		}

		@Override
		public CharSequence[] getAutofillOptions() {
			return null;
		}
	}

}
