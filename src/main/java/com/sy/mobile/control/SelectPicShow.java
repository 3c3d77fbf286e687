/*
 * Shows picked images as a grid that can grow with its content. In edit mode, set up by inten, an
 * empty map sits last in the adapter list and is drawn as an add cell. Picker results from
 * addPicList and server entries from addUrlPicList are inserted before that cell. In display mode,
 * set up by initDisplayMode, the cell is absent and delete buttons are hidden. Tapping an image
 * opens ImagePagerActivity with every image address, and static helpers read EXIF rotation and
 * save a rotated copy as JPEG.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.tools.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sy.mobile.picture.ImagePagerActivity;
import com.sy.mobile.picture.SelectPicture;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择图片显示列表
 * @Description: 数据格式为 list- map<String,String> name为图片地址 值为连接地址
 *
 */
public class SelectPicShow extends GridView {

	Activity context; //上下文
	/**
	 * Not read by any method here; the images live in the adapter's own list.
	 */
	List<Map<String, String>> fileList = new ArrayList<Map<String, String>>(); // 选择的图片
	/**
	 * Prepended to the value stored under urlName to build a network address for the loader and
	 * pager.
	 */
	String url = "";//网络图片地址前缀
	String urlName = "";//网络地址的key名字
	/**
	 * Assigned only by inten or initDisplayMode, so one of them must run before any method that
	 * reads spa.
	 */
	SelectPicAdapter spa;
	SelectPicture sp = new SelectPicture();
	/**
	 * A value of 0 leaves the icon from the item layout, and the same holds for addioc; for each
	 * size pair, both values must be non-zero to take effect.
	 */
	int deleteioc;//删除的icon
	int addioc;//增加的icon
	int imageViewW;//Item图片的宽度
	int imageViewH;//Item图片的高度
	int deleteViewW;//删除view宽度
	int deleteViewH;//删除view的高度
	/**
	 * Counts images only, so a full grid in edit mode has maxSelect + 1 entries including the add
	 * cell.
	 */
	int maxSelect;//最大数
	
	public SelectPicShow(Context context) {
		super(context);
	}

	public SelectPicShow(Context context, AttributeSet attrs) {
		super(context, attrs);// 不调用该构造函数,在xml中加载报错
	}

	public SelectPicShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * @Title: inten 
	 * @Description: 初始化控件
	 * @param @param context 传入Activity
	 * @param @param maxSelect 最大允许数目 
	 * @return void 返回类型 
	 */
	public void inten(Activity context,int maxSelect)
	{
		// The list starts with only the empty placeholder map, which getItemViewType reports as
		// type 0 (the add cell).
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(new HashMap<String, String>());//加空的用于加图加号
		this.context = context;
		this.maxSelect=maxSelect;
		isShowType=false;
		spa=new SelectPicAdapter(context, list);
		this.setAdapter(spa);
		//选择图片设置
		sp.setAlbums(true);
		sp.setMaxNumber(maxSelect);
	}

	/**
	 * @Title: initDisplayMode 
	 * @Description: 设置显示模式,这种模式下没有删除图片,没有增加图片,只能查看图片
	 * @param @param context 上下文
	 * @param @param list  图片数据
	 * @return void 返回类型 
	 */
	boolean isShowType;//是否未显示模式
	/**
	 * The caller's list is used as the adapter list itself, and with no placeholder every map is
	 * drawn as an image.
	 */
	public void initDisplayMode(Activity context,List<Map<String, String>> list)
	{
		this.context = context;
		// Display mode hides delete buttons and has no placeholder. inten resets this flag back
		// to false.
		isShowType=true;
		spa=new SelectPicAdapter(context, list);
		this.setAdapter(spa);
	}
	/**
	 * @Title: getPicList 
	 * @Description: 获取所有图片地址
	 * @param @return 图片List
	 * @return List<Map<String,String>> 返回类型 
	 */
	public List<Map<String, String>> getPicList()
	{
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		for(int i=0;i<spa.getList().size();i++)
		{
			Map<String, String> map=spa.getList().get(i);
			// Keeps only maps with a non-empty "name" local path, which drops the empty
			// placeholder and entries that came only from the server.
			if(map.get("name")!=null&&map.get("name").length()>0)
			list.add(map);
		}
		return list;
	}
	/**
	 * @Title: removeAllData 
	 * @Description: 移除所有图片，用于二次添加新的图片
	 * @return void 返回类型 
	 */
	public void removeAllData()
	{
		// In edit mode revem puts a fresh placeholder back, so the add cell stays available after
		// clearing.
		spa.revem();
		spa.notifyDataSetChanged();
	}
	/**
	 * @Title: getUrlPicList 
	 * @Description: 获取所有已上传服务器的图片地址
	 * @return List<Map<String,String>> 返回类型 
	 */
	public List<Map<String, String>> getUrlPicList()
	{
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		for(int i=0;i<spa.getList().size();i++)
		{
			Map<String, String> map=spa.getList().get(i);
			// With no urlName set, nothing matches and the result is an empty list.
			if(urlName.length()>0)
			{
				if(map.get(urlName)!=null&&map.get(urlName).length()>0)
				list.add(map);
			}
		}
		return list;
	}
	/**
	 * The setdeleteIoc:(设置删除icon图片资源). <br/>
	 *
	 * @param drawingID
	 */
	public void setdeleteIoc(int drawingID)
	{
		deleteioc=drawingID;
		// Has an effect only when the adapter already exists; a value set before inten is still
		// picked up when cells are first inflated.
		if(spa!=null)
		this.setAdapter(spa);
	}
	/**
	 * The addIoc:(设置添加icon图片资源). <br/>
	 *
	 * @param drawingID
	 */
	public void addIoc(int drawingID)
	{
		addioc=drawingID;
		if(spa!=null)
		this.setAdapter(spa);
	}
	/**
	 * The setImageWH:{设置图片的宽高}. <br/>
	 *
	 * @param imageViewW
	 * @param imageViewH
	 */
	public void setImageWH(int imageViewW,int imageViewH)
	{
		this.imageViewW=imageViewW;
		this.imageViewH=imageViewH;
		if(spa!=null)
		this.setAdapter(spa);
	}
	/**
	 * The setDeleteWH:{设置删除按钮的宽高}. <br/>
	 *
	 * @param deleteViewW
	 * @param deleteViewH
	 */
	public void setDeleteWH(int deleteViewW,int deleteViewH)
	{
		this.deleteViewW=deleteViewW;
		this.deleteViewH=deleteViewH;
		if(spa!=null)
		this.setAdapter(spa);
	}
	/**
	 * @Title: setUrl 
	 * @Description: 设置网络图片地址前缀
	 * @param @param url
	 * @return void 返回类型 
	 */
	public void setUrl(String url)
	{
		this.url=url;
	}
	/**
	 * @Title: setrlName 
	 * @Description: 设置网址地址的key名字
	 * @param @param urlName
	 * @return void 返回类型 
	 */
	public void setrlName(String urlName)
	{
		this.urlName=urlName;
	}

/**
 * @Title: addPicList 
 * @Description: 初始里面添加图片地址
 * @param @param data
 * @param @param resultCode
 * @return void 返回类型 
 */
	public void addPicList(Intent data, int resultCode) {
		// Several picked images come back as one comma-joined string, so the split branch adds
		// each path without notifying and refreshes the grid once at the end.
		String imgpath = sp.getStrImgPath(data, resultCode);
		// A null result or one of zero or one characters adds nothing.
		if (imgpath != null && imgpath.length() > 1) {
			if (imgpath.contains(",")) {
				String sd[] = imgpath.split(",");
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				for (int i = 0; i < sd.length; i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", sd[i]);
					spa.addLieno(map);
				}
				spa.notifyDataSetChanged();
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", imgpath);
				// addLie inserts the single path before the placeholder and notifies the grid
				// itself.
				spa.addLie(map);
			}
		}
	}
	/**
	 * @Title: addUrlPicList 
	 * @Description: 添加线上地址列表
	 * @param @param data
	 * @return void 返回类型 
	 */
	public void addUrlPicList(List<Map<String, String>> data) {
		if (data != null && data.size() != 0) {
			for (int i = 0; i < data.size(); i++) {
				// Each map is inserted as given, so it should carry the urlName key (and
				// optionally "name") for getView to find an address.
				spa.addLieno(data.get(i));
			}
			// One notify covers the whole batch, because addLieno does not notify.
			spa.notifyDataSetChanged();
		}
	}

	class SelectPicAdapter extends BaseAdapter {

		LayoutInflater mInf;
		List<Map<String, String>> list;
		Activity context;

		public SelectPicAdapter(Activity context,List<Map<String, String>> list) {
			mInf = LayoutInflater.from(context);
			this.list = list;
			this.context=context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getViewTypeCount() {
			// Two view types keep image cells and the add cell in separate recycle pools, so
			// convertView always matches the tag type cast below.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			// Only an empty map is the add cell, so any entry with at least one key is drawn as an
			// image.
			if (list.get(position).size() == 0) {
				type = 0;// 加图片
			} else {
				type = 1;// 初始风格
			}
			return type;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> map = list.get(position);
			View view = null;
			final Holder holder;
			final HolderAdd holderadd;
			// Icons and sizes are applied only when a cell is inflated. Recycled cells keep
			// whatever settings they were created with, so the setters reset the adapter to drop
			// them.
			if (convertView == null) {
				if (getItemViewType(position) != 0) {
					holder = new Holder();
					view = mInf.inflate(R.layout.selectpic_item, null);
					holder.add = (ImageView) view.findViewById(R.id.add);
					holder.qudiao = (ImageView) view.findViewById(R.id.quxiao);
					if(deleteioc!=0){
						holder.qudiao.setImageResource(deleteioc);
					}
					if(imageViewW!=0&&imageViewH!=0){
						setViewWH(holder.add, imageViewW, imageViewH);
					}
					if(deleteViewW!=0&&deleteViewH!=0){
						setViewWH(holder.qudiao, deleteViewW, deleteViewH);
					}
					holderadd = null;
					view.setTag(holder);
				} else {
					holderadd = new HolderAdd();
					view = mInf.inflate(R.layout.selectpic_itemadd, null);
					holderadd.adds = (ImageView) view.findViewById(R.id.add);
					if(addioc!=0){
						holderadd.adds.setImageResource(addioc);
					}
					if(imageViewW!=0&&imageViewH!=0){
						setViewWH(holderadd.adds, imageViewW, imageViewH);
					}
					holder = null;
					view.setTag(holderadd);
				}
			} else {
				if (getItemViewType(position) != 0) {
					holder = (Holder) convertView.getTag();
					view=convertView;
					holderadd = null;
				} else {
					holderadd = (HolderAdd) convertView.getTag();
					view=convertView;
					holder = null;
				}
			}
			if (getItemViewType(position) != 0) {
				if(urlName.length()>0)
				{
					if(map.get(urlName)!=null&&map.get(urlName).length()>0)
					ImageLoader.getInstance().displayImage(url + map.get(urlName), holder.add);
					else
						ImageLoader.getInstance().displayImage("file://" + map.get("name"), holder.add);
				}
				else
				ImageLoader.getInstance().displayImage("file://" + map.get("name"), holder.add);
				// Visibility is set on every bind because a recycled cell may have come from the
				// other mode.
				if(isShowType)
				{
					holder.qudiao.setVisibility(View.GONE);
				}
				else
				{
					holder.qudiao.setVisibility(View.VISIBLE);
				}
				holder.add.setOnClickListener(null);
				
				holder.qudiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses the position captured when this cell was last bound;
						// notifyDataSetChanged rebinds all cells so the later ones get their
						// shifted positions.
						list.remove(position);
						notifyDataSetChanged();
					}
				});
				holder.add.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPic(list,position);
					}
				});
			} else {
				// Example: maxSelect 9 with 9 images gives size 10, so the add cell is hidden;
				// with 8 images it shows again.
				if(list.size()==maxSelect+1){
					holderadd.adds.setVisibility(View.GONE);
				}else{
					holderadd.adds.setVisibility(View.VISIBLE);
				}
				holderadd.adds.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Limits the next pick to the slots left, for example 9 - (4 - 1) = 6 when
						// three images are present.
						sp.setMaxNumber(maxSelect-(list.size()-1));//设置最大允许数量
						sp.showPictureSelect(context);
					}
				});
			}
			return view;
		}

		public void addLie(List<Map<String, String>> list) {
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}

		public void addLie(Map<String, String> map) {
			// Inserts at size - 1, just before the last entry, which in edit mode is the
			// placeholder, so it stays at the end.
			list.add(list.size() - 1, map);
			this.notifyDataSetChanged();
		}

		/**
		 * Same insert as addLie but without notifying, for callers that add many maps and refresh
		 * once.
		 */
		public void addLieno(Map<String, String> map) {
			list.add(list.size() - 1, map);
		}

		public void assLie(List<Map<String, String>> list) {
			// Swaps in the caller's list object, so later edits through the grid change that list.
			this.list = list;
			this.notifyDataSetChanged();
		}

		public void revem() {
			this.list.clear();
			if (!isShowType)
				this.list.add(new HashMap<String, String>());
		}

		public List<Map<String, String>> getList() {
			return list;
		}

		class HolderAdd
		{
			ImageView adds;
		}
		class Holder {
			ImageView add;
			ImageView qudiao;
		}
	}
	private void showPic(List<Map<String, String>> list, int position) {
		// In edit mode the trailing placeholder is left out of the array, so index i matches the
		// grid position passed as image_index.
		String urls[]=new String[list.size()-(isShowType?0:1)];
		for (int i = 0; i < list.size()-(isShowType?0:1); i++) {
			Map<String, String> map=(Map<String, String>) list.get(i);
			if(urlName.length()>0)
			{
				// Chooses each address by the same rule as getView, so the pager shows the same
				// sources as the grid.
				if(map.get(urlName)!=null&&map.get(urlName).length()>0)
				urls[i] =url+map.get(urlName);
				else
				urls[i] = "file://" + map.get("name");
			}
			else
			urls[i] = "file://" + map.get("name");
		}
		Intent i = new Intent();
		i.setClass(context, ImagePagerActivity.class);
		i.putExtra("image_urls", urls);
		i.putExtra("image_index", position);
		context.startActivity(i);
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other orientation, or an
	 * IOException while reading the file, yields 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片并另存 @param angle @param path @return 新图片路径
	 */
	public static String rotaingImageView(int angle, String path) {
	
		Matrix matrix = new Matrix();
		// Loads the whole image synchronously through the shared ImageLoader, so it blocks the
		// calling thread and needs the loader to be set up.
		Bitmap rBitmap = ImageLoader.getInstance().loadImageSync("file://" + path);
		// postRotate turns the image about its origin, and createBitmap below fits the result into
		// a new bitmap sized to the rotated bounds, with filtering on.
		matrix.postRotate(angle);
		Bitmap bitmap = null;
		String pathnew="";
		if (rBitmap != null) {
			// Inserts "test" before the file name's extension, or at the end if it has none, for
			// example "/sdcard/a.jpg" gives "/sdcard/atest.jpg". If the image cannot be loaded or
			// saved, the result is "".
			int dot = path.lastIndexOf(".");
			// A dot that is only in a folder name, for example "/a.b/c", is at or before the last
			// slash and so is not treated as an extension.
			if (dot <= path.lastIndexOf("/"))
				dot = path.length();
			pathnew = new StringBuffer(path).insert(dot, "test")
					.toString();
			// 创建新的图片
			bitmap = Bitmap.createBitmap(rBitmap, 0, 0, rBitmap.getWidth(),
					rBitmap.getHeight(), matrix, true);
			if (!saveBitmap2file(bitmap, pathnew))
				pathnew = "";
		}
		return pathnew;
	}

	/**
	 * Always writes JPEG at quality 100 whatever the file name says, and returns compress's own
	 * success flag.
	 */
	static boolean saveBitmap2file(Bitmap bmp, String filename) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		int quality = 100;
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(filename);
			return bmp.compress(format, quality, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A file that cannot be opened returns false so rotaingImageView reports "" instead of
			// a path to a missing file.
			return false;
		} finally {
			// The stream is closed on every path, and a failing close is only logged, so it never
			// changes the returned value.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The setViewWH:{设置view的宽高}. <br/>
	 *
	 * @param view
	 * @param widthLayOut
	 * @param heightLayOut
	 */
	private void setViewWH(View view, int widthLayOut, int heightLayOut) {
		DisplayMetrics metrics = new DisplayMetrics();
		this.context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view
				.getLayoutParams();
		// Converts dp to pixels by screen density, for example 80 dp at density 2.0 gives 160 px.
		layoutParams.height = (int) ((float) heightLayOut * metrics.density);
		layoutParams.width = (int) ((float) widthLayOut * metrics.density);
		view.setLayoutParams(layoutParams);
	}

    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        int expandSpec = heightMeasureSpec;  
        // With wrap_content height the grid is measured AT_MOST at a very large size, so every row
        // is laid out instead of a scrolling viewport. The shift by two keeps the size clear of
        // the two high bits a MeasureSpec uses for its mode.
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {  
        	expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
        } 
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
	/**
	 * Forwards to the picker that the add cell opens, so the listener can be set before or after
	 * inten.
	 */
	public void setOnChoosePictureListener(SelectPicture.OnChoosePictureListener mListener) {
		((SelectPicture) sp).setOnChoosePictureListener(mListener);
	}
}
