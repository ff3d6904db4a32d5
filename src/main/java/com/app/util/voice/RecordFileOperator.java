/*
 * Keeps voice recordings as ".amr" files in one folder under the app's files directory and limits
 * how many build up there. A lazily created singleton builds the folder path once in its
 * constructor and creates the folder if it is absent. Callers then build, look up or delete file
 * paths against that shared static path. deleteOldFiles runs the pruning on a background thread,
 * which lists the ".amr" files, sorts them oldest first and removes the oldest ones when there are
 * more than the limit.
 */
package com.app.util.voice;

import com.app.YYApplication;
import com.yy.util.LogUtils;
import com.yy.util.file.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

public class RecordFileOperator{
	
	private final String VOICE_FILE_DIR_FILE_NAME = "yyhlvoice";//文件夹名称
	
	public static final String VOICE_FILT_TYPE = ".amr";//文件过滤词
	public static final String VOICE_FILT_TYPE2 = "amr";//文件过滤词2
	
	/**
	 * Pruning starts only above 100 files, and then cuts the folder back to the 50 files kept by
	 * the next constant.
	 */
	private static final int FILE_COUNT_MAX_LIMIT = 100;//文件最大数限制
	
	private static final int FILE_COUNT_TO_RETAIN = FILE_COUNT_MAX_LIMIT/2;//保留的文件数
	
	/**
	 * Static, but assigned only by the constructor, so it is set once the first getInstance call
	 * has run.
	 */
	private static StringBuffer folderDirPath = null;//文件夹路径
	
	private static RecordFileOperator instance;
	
	/**
	 * Not synchronized; the first call constructs the instance and thereby creates the folder.
	 */
	public static RecordFileOperator getInstance(){
		if(instance == null){
			instance = new RecordFileOperator();
		}
		return instance;
	}
	
	private RecordFileOperator(){
		folderDirPath = new StringBuffer("");
		folderDirPath.append(FileUtils.getAppFilesDir(YYApplication.getInstance()));
		folderDirPath.append(File.separator);
		folderDirPath.append(VOICE_FILE_DIR_FILE_NAME);
		try{
			File fileDir = new File(folderDirPath.toString().trim());
			if(!fileDir.exists()){
				// mkdir creates only the last folder level, so the app files directory must
				// already exist; if it fails, the path stays set and pruning skips the missing
				// folder.
				fileDir.mkdir();//文件夹
			}
		}catch(Exception ex){
			LogUtils.e(ex);
		}
	}
	/**
	 * 获取文件夹路径
	 * @return
	 */
	public String getFolderDirPath(){
		return folderDirPath.toString().trim();
	}
	/**
	 * 获取文件后缀
	 * @return
	 */
	public String getVoiceFileSuffix(){
		return VOICE_FILT_TYPE;
	}
	public void deleteOldFiles(){
		new CheckFolderThread().start();
	}
	/**
	 * The name is given without a suffix, so "abc" becomes "<folder>/abc.amr".
	 */
	public String createFilePath(String filename){
		StringBuffer filePathBuf = new StringBuffer("");
		filePathBuf.append(getFolderDirPath());
		filePathBuf.append(File.separator);
		filePathBuf.append(filename);
		filePathBuf.append(getVoiceFileSuffix());
		return filePathBuf.toString().trim();
	}
	/**
	 * 检查文件夹下的amr文件数量
	 */
	private void checkFolderFilesCount(){
		try{
			// Holds the RecordOperator class monitor while listing and deleting, so pruning is
			// serialized with any other code that locks that monitor.
			synchronized (RecordOperator.class) {
				File folderVoice = new File(folderDirPath.toString());
				if(folderVoice.exists()){
					File[] voiceFiles = folderVoice.listFiles(new VoiceFilenameFilter());
					if(voiceFiles != null && voiceFiles.length > 0){
						int filesLen = voiceFiles.length;
						if(filesLen > FILE_COUNT_MAX_LIMIT){
							// For example, 130 files give a deleteCount of 80, which leaves the 50
							// newest.
							int deleteCount = filesLen - FILE_COUNT_TO_RETAIN;
							deleteVoiceFiles(sortVoiceFiles(voiceFiles), deleteCount);
						}
					}
				}
			}
		}catch(Exception ex){
			LogUtils.e("e", ex.getMessage());
		}
	}
	/**
	 * 查看当前文件路径是否存在
	 * @param fileName
	 * @return
	 */
	public String isExistLocalVoiceFile(String fileName){
		try{
			String voiceFilePath = getFolderDirPath() + File.separator + fileName;
			File file = new File(voiceFilePath);
			if(file.exists()){
				return voiceFilePath;
			}
		}catch(Exception ex){}
		return null;
	}
	
	/**
	 * Unlike isExistLocalVoiceFile, this appends the ".amr" suffix, so pass the bare name used
	 * with createFilePath.
	 */
	public void deleteLocalVoiceFile(String filePath){
		try{
			String voiceFilePath = getFolderDirPath() + File.separator + filePath + VOICE_FILT_TYPE;
			File file = new File(voiceFilePath);
			if(file.exists()){
				file.delete();
			}
		}catch(Exception ex){}
	}
	
	/**
	 * 对数组根据文件最后修改时间进行排序，越旧时间排前
	 * @param files
	 * @return
	 */
	private File[] sortVoiceFiles(File[] files){
		for (int i = 0; i < files.length; i++) {
			for (int j = files.length-1; j > i; j--) {
				if(files[i].lastModified() > files[j].lastModified()){
					File temp = files[j];
					files[j] = files[i];
					files[i] = temp;
				}
			}
		}
		return files;
	}
	/**
	 * 删除最后修改files[i]时间靠前的的文件
	 * @param files
	 * @param deleteCount
	 */
	private void deleteVoiceFiles(File[] files,int deleteCount){
		try {
			for (int i = 0; i < deleteCount; i++) {
				File voiceFile = files[i];
				try{
					if(voiceFile.exists()){
						voiceFile.delete();
					}
				}catch(Exception ex){
					LogUtils.e("e", ex.getMessage());
				}
			}
		}catch (Exception e) {
			LogUtils.e("", e.getMessage());
		}
	}	
	
	private class CheckFolderThread extends Thread{
		@Override
		public void run() {
			try {
				checkFolderFilesCount();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 语音受理FilenameFilter
	 */
	private class VoiceFilenameFilter implements FilenameFilter{
		@Override
		public boolean accept(File dir, String filename) {
			// The suffix match is case-sensitive, so ".AMR" files are neither counted nor pruned.
			return filename.endsWith(VOICE_FILT_TYPE);
		}	
	}
}
