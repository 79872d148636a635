/*
 * Holds one API reply whose four public fields change role with the constructor's type. For type 1
 * they are lists, and parse walks a nested "classification" JSON tree into per-depth lists of
 * ClassificationItem. For any other type they hold two five-slot Bitmap arrays reached through
 * WeakReferences, and parsing falls back to ApiResponse. The icon and banner accessors assume the
 * non-1 layout and the category parser assumes the type 1 layout, so each instance must only be
 * used through the members that match its type.
 */
package app.shop2;

import android.graphics.Bitmap;

import api.ApiResponse;
import app.shop.ClassificationItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class CategoryResult extends ApiResponse {

	public final int type;

	// type 1 keeps category lists in these fields, other types keep bitmap caches
	public Object iconBitmaps = new ArrayList<>();
	public final Object iconRefs;

	public Object bannerBitmaps = new ArrayList<>();
	public final Object bannerRefs;

	public CategoryResult(int paramInt) {
		this.type = paramInt;

		switch (paramInt) {
		case 1:
			iconRefs = new ArrayList<>();
			bannerRefs = new ArrayList<>();
			break;
		default:
			// The assignment inside the cast stores the new array in iconBitmaps and wraps that
			// very array, so both fields point at one Bitmap[5] and the strong field keeps it
			// reachable; valid indexes are 0 to 4.
			iconRefs = new WeakReference<>((Bitmap[]) (iconBitmaps = new Bitmap[5]));
			bannerRefs = new WeakReference<>((Bitmap[]) (bannerBitmaps = new Bitmap[5]));
		}
	}

	@Override
	public void parse(String paramString) {
		switch (type) {
		// All four lists are emptied first so a reused object starts from nothing; of them only
		// bannerRefs is refilled below, through parseCategories.
		case 1:
			((List) iconBitmaps).clear();
			((List) bannerBitmaps).clear();
			((List) iconRefs).clear();
			((List) bannerRefs).clear();
			try {
				Object localObject1 = (JSONObject) new JSONTokener(paramString).nextValue();

				JSONArray localJSONArray = ((JSONObject) localObject1).getJSONArray("classification");
				ClassificationItem localClassificationItem = new ClassificationItem();
				localClassificationItem.depth = 1;

				parseCategories(localJSONArray, localClassificationItem, 1);

				setCode("000");
			} catch (Exception localException) {
				// Any failure, from a reply that is not a JSON object to a missing
				// "classification" key, replaces the code and message lists with the single code
				// "888", so callers see one error entry.
				setCode("888");
				this.message = "資料異常";
				((ArrayList<String>) this.codes).clear();
				((ArrayList<String>) this.codes).add("888");
				((ArrayList<String>) this.messages).clear();
				((ArrayList<String>) this.messages).add("資料異常");
			}
			this.jsonObject = null;
			this.jsonArray = null;
			return;
		default:
			super.parse(paramString);
		}
	}

	public Bitmap getIcon(int paramInt) {
		// Works only for non-1 types; for type 1 the cast to WeakReference throws
		// ClassCastException, and an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return ((Bitmap[]) ((WeakReference) iconRefs).get())[paramInt];
	}

	public Bitmap getBanner(int paramInt) {
		return ((Bitmap[]) ((WeakReference) bannerRefs).get())[paramInt];
	}

	/**
	 * Appends every entry to the level list for paramInt, kept at index paramInt - 1 of
	 * bannerRefs, and recurses into non-empty "category" children with paramInt + 1. Items from
	 * all parents at one depth share one flat list and are told apart by parentId. Example:
	 * top-level A with children B and C gives level 0 [A] and level 1 [B, C], where A.kind is "N"
	 * and B and C have depth 2 and parentId A.id.
	 */
	public void parseCategories(JSONArray paramJSONArray, ClassificationItem paramClassificationItem, int paramInt) {
		List localObject1 = (List<List<ClassificationItem>>) bannerRefs;
		try {
			if (paramInt > ((List) localObject1).size()) {
				((List<List<ClassificationItem>>) localObject1).add(new ArrayList<ClassificationItem>());
			}
			int i = 0;
			for (; i < paramJSONArray.length(); i++) {
				Object localObject2 = null;
				// Each item is added to its level before its fields are read, so an entry that
				// fails partway stays in the list with only the fields set so far.
				ClassificationItem localObject4 = new ClassificationItem();
				((ClassificationItem) localObject4).parentId = paramClassificationItem.parentId;
				((ClassificationItem) localObject4).depth = paramClassificationItem.depth;
				((ClassificationItem) localObject4).kind = "Y";
				((List) ((List) localObject1).get(paramInt - 1)).add(localObject4);
				if ((paramJSONArray.getJSONObject(i).getString("category_id") != ((String) localObject2))) {
					((ClassificationItem) localObject4).id = paramJSONArray.getJSONObject(i).getString("category_id");
				}
				if ((paramJSONArray.getJSONObject(i).getString("category_name") != ((String) localObject2))) {
					((ClassificationItem) localObject4).name = paramJSONArray.getJSONObject(i).getString("category_name");
				}
				if ((paramJSONArray.getJSONObject(i).getString("category_icon") != ((String) localObject2))) {
					((ClassificationItem) localObject4).icon = paramJSONArray.getJSONObject(i).getString("category_icon");
				}
				if (((paramJSONArray.getJSONObject(i).getString("group_name") != ((String) localObject2))) && (!paramJSONArray.getJSONObject(i).getString("group_name").equals("")) && ((paramJSONArray
						.getJSONObject(i).getString("group_id") != ((String) localObject2)))
						&& (!paramJSONArray.getJSONObject(i).getString("group_id").equals(""))) {
					((ClassificationItem) localObject4).groupName = paramJSONArray.getJSONObject(i).getString("group_name");
					((ClassificationItem) localObject4).groupId = paramJSONArray.getJSONObject(i).getString("group_id");
				}
				if ((paramJSONArray.getJSONObject(i).getJSONArray("category") != null) && (paramJSONArray.getJSONObject(i).getJSONArray("category").length() > 0)) {
					ClassificationItem localClassificationItem1 = new ClassificationItem();
					int j = paramInt + 1;
					localClassificationItem1.depth = j;

					localClassificationItem1.parentId = ((ClassificationItem) localObject4).id;
					((ClassificationItem) localObject4).kind = "N";
					parseCategories(paramJSONArray.getJSONObject(i).getJSONArray("category"), localClassificationItem1, j);
				}
			}
		} catch (JSONException localJSONException) {
			// A missing key makes getString or getJSONArray throw JSONException. That ends this
			// level's loop but keeps the items already added, and a nested call's failure does not
			// stop its caller's loop.
			localJSONException.printStackTrace();
		}
	}

	public void setIcon(int paramInt, Bitmap paramBitmap) {
		WeakReference localObject = (WeakReference) iconRefs;
		if (localObject != null) {
			((Bitmap[]) localObject.get())[paramInt] = paramBitmap;
		}
	}

	public void setBanner(int paramInt, Bitmap paramBitmap) {
		WeakReference localObject = (WeakReference) bannerRefs;
		if (localObject != null) {
			((Bitmap[]) localObject.get())[paramInt] = paramBitmap;
		}
	}

}
