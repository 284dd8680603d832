/*
 * Builds parking and location data from CSV files bundled as app assets. readAndInsert turns a
 * plain sheet into a flat list of ParkingDetail. initilalizeData decrypts an encrypted sheet to a
 * temporary file, parses it, groups rows by parking group id and then deletes the file.
 * initializeSubLocation maps each location to its sublocations, and the three methods share no
 * state. I/O failures are logged and swallowed, so callers get what was collected: an empty list
 * or map when the asset cannot be opened.
 */
package com.soldevex.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.soldevex.main.MainActivity;
import com.soldevex.obj.ParkingDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class ReadCSV {

	/**
	 * Only readAndInsert uses this context; the static methods take their own.
	 */
	Context appContext;
	
	public ReadCSV(Context mContext) {
		appContext = mContext;
	}

	public ArrayList<ParkingDetail> readAndInsert() throws UnsupportedEncodingException {
		String csvFile = "csv/SoldeVex_DataSheet1.csv";
		BufferedReader br = null;
		String line = "";
		String cvsSplitBy = ",";
		ArrayList<ParkingDetail> objList = new ArrayList<ParkingDetail>();
		AssetManager am=appContext.getAssets();

		InputStream is=null;
		try {
			// If the asset cannot be opened, is stays null and an empty list is returned.
			is=am.open(csvFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		} 
		if(is!=null){
			br = new BufferedReader(new InputStreamReader(is));
			try {
				while ((line = br.readLine()) != null) {

					// use comma as separator
					StringTokenizer st = new StringTokenizer(line, cvsSplitBy);
					
					System.out.println("readAndInsert " + line);
					// StringTokenizer drops empty fields, so "a,,b" yields two tokens and shifts
					// every later column; each row needs at least 15 nonempty fields or nextToken
					// throws NoSuchElementException, and extra fields are ignored.
					ParkingDetail pd = new ParkingDetail();
					pd.setParkingName(st.nextToken());
					pd.setLocId(st.nextToken());
					pd.setAddress(st.nextToken());
					pd.setName(st.nextToken());
					pd.setMobileNo(st.nextToken());
					pd.setParkingType(st.nextToken());
					pd.setFourWCapacity(st.nextToken());
					pd.setFourWRateWeekend(st.nextToken());
					pd.setTwoWCapacity(st.nextToken());
					pd.setTwoWRateWeekdays(st.nextToken());
					pd.setLatitude(st.nextToken());
					pd.setLangitude(st.nextToken());
					// Latitude and longitude must parse as decimals, or Double.valueOf throws
					// NumberFormatException.
					pd.setPosition(Double.valueOf(pd.getLatitude()), Double.valueOf(pd.getLangitude()));
					pd.setDescription(st.nextToken());
					pd.setOtherDetail(st.nextToken());
					pd.setImageId(st.nextToken());
					objList.add(pd);
					
				}

			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		return objList;

	}

	public static HashMap<String,ArrayList<ParkingDetail>> initilalizeData(Context context) throws UnsupportedEncodingException {

		String csvFile = "csv/JPDataSheet1_db_BANG.csv.enc";
		HashMap<String,ArrayList<ParkingDetail>> objMap = new HashMap<String,ArrayList<ParkingDetail>>();
		AssetManager am=context.getAssets();

		InputStream is=null;
		FileInputStream fis=null;
		File file=null;
		try {
			is=am.open(csvFile);
			// The sheet is decrypted with DES/ECB/PKCS5Padding into a File; if opening or
			// decrypting throws, file stays null and an empty map is returned.
			FileEncryption encryption = new FileEncryption("DES/ECB/PKCS5Padding", context);
			file = encryption.decrypt(is);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally{
			// The asset stream is closed here whether or not decryption succeeded.
			if(is!=null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		try {
			if(file!=null) fis = new FileInputStream(file);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		if(fis!=null){
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));;
			String line = "";
			String cvsSplitBy = ",";
			try {
				while ((line = br.readLine()) != null) {
					// use comma as separator
					System.out.println(line);

					// Seventeen columns are consumed in a fixed order, and empty fields are
					// skipped, shifting the columns after them.
					StringTokenizer st = new StringTokenizer(line, cvsSplitBy);
					ParkingDetail pd = new ParkingDetail();
					pd.setParkingName(st.nextToken());
					Log.i("jpdebug","vvv getParkingName="+pd.getParkingName());
					pd.setLocId(st.nextToken());
					Log.i("jpdebug","vvv setLocId="+pd.getLocId());
					pd.setAddress(st.nextToken());
					Log.i("jpdebug","vvv getaddress="+pd.getAddress());
					// The fourth column is read only to keep later columns aligned.
					String xext_token=st.nextToken();
					Log.i("jpdebug","vvv xext token="+xext_token);
					pd.setParkingType(st.nextToken());
					Log.i("jpdebug","vvv getParkingType="+pd.getParkingType());
					pd.setFourWCapacity(st.nextToken());
					Log.i("jpdebug","vvv getFourWCapacity="+pd.getFourWCapacity());
					pd.setFourWRateWeekend(st.nextToken());
					Log.i("jpdebug","vvv getFourWRateWeekend="+pd.getFourWRateWeekend());
					pd.setTwoWCapacity(st.nextToken());
					Log.i("jpdebug","vvv setTwoWCapacity="+pd.getTwoWCapacity());
					pd.setTwoWRateWeekdays(st.nextToken());
					Log.i("jpdebug","vvv getFourWRateWeekend="+pd.getTwoWRateWeekdays());

					pd.setLatitude(st.nextToken());
					Log.i("jpdebug","vvv getLatitude="+pd.getLatitude());
					pd.setLangitude(st.nextToken());
					Log.i("jpdebug","vvv getLangitude="+pd.getLangitude());
					System.out.println("getLatitude : "+pd.getLatitude()+" getLangitude :"+pd.getLangitude());
					pd.setPosition(Double.valueOf(pd.getLatitude()), Double.valueOf(pd.getLangitude()));
					pd.setDescription(st.nextToken());
					Log.i("jpdebug","vvv getDescription="+pd.getDescription());
					pd.setImageId(st.nextToken());
					Log.i("jpdebug","vvv getImageId="+pd.getImageId());
					pd.setParkingGroupId(st.nextToken());
					Log.i("jpdebug","vvv getParkingGroupId="+pd.getParkingGroupId());
					// The 'Y' type is provisional; below it is replaced by 'T' or by the sheet's
					// own type letter.
					pd.setType('Y');
					pd.resetIsSelected();
					pd.setParkingAvaialable('y');
					pd.setParkingId(st.nextToken());
					Log.i("jpdebug","vvv getParkingId"+pd.getParkingId());
					String xxx=st.nextToken();
					Log.i("jpdebug","vvv "+xxx);
					// Attributes share one column, separated by semicolons since commas separate
					// columns: "A;B" becomes {"A","B"}.
					pd.setParkingAttribute(xxx.split(";"));
					String type=st.nextToken();
					Log.i("type", "type"+type);
					// Only the first letter of the upper-cased, trimmed type is kept, so "yes "
					// becomes 'Y'.
					type=type.toUpperCase().trim();
					// A parking id found in MainActivity.avaliableBookingLocation gets type 'T'
					// whatever the sheet says, so that map must be filled before this runs.
					if(MainActivity.avaliableBookingLocation.get(pd.getParkingId())!=null){
						pd.setType('T');
					}else{
						pd.setType(type.charAt(0));
					}
					// Rows are grouped by parking group id in file order: two rows with group "G1"
					// end up in one list under "G1".
					if(objMap.get(pd.getParkingGroupId())==null){
						objMap.put(pd.getParkingGroupId(), new ArrayList<ParkingDetail>());
					}
					objMap.get(pd.getParkingGroupId()).add(pd);			
				}

			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				// This finally runs even when a malformed row throws, deleting the decrypted file
				// unless close itself fails.
				if (fis != null) {
					try {
						fis.close();
						file.delete();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
		return objMap;

	}

	public static HashMap<String, ArrayList<String>> initializeSubLocation() {
		
		String csvFile = "csv/Location_sublocation.csv";
		BufferedReader br = null;
		String line = "";
		String cvsSplitBy = ",";
		// MainActivity.appContext must be set before this static method is called.
		AssetManager am=MainActivity.appContext.getAssets();
		HashMap<String, ArrayList<String>> maps=new HashMap<String, ArrayList<String>>();

		try {
			InputStream is=am.open(csvFile);
			if(is!=null){
				br = new BufferedReader(new InputStreamReader(is));

				while ((line = br.readLine()) != null) {

					System.out.println("initializeSubLocation : "+ line);

					// use comma as separator
					String[] detail = line.split(cvsSplitBy);
					// String.split keeps inner empty fields but drops trailing ones: "City,A,,B"
					// gives sublocations [A, "", B], while "," gives a zero-length array and is
					// skipped.
					if (detail.length > 0) {
						String location = detail[0];
						ArrayList<String> subLoc = new ArrayList<String>();
						for (int i = 1; i < detail.length; i++) {
							subLoc.add(detail[i]);
						}
						// A location that appears on two rows keeps only the later row's list.
						maps.put(location, subLoc);
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// br is null when opening the asset threw, so there is nothing to close.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return maps;
	}
}
