/*
 * Lists the reads and writes on saved locations that AppDatabase returns through LocationDao();
 * the instance is a LocationDao_Impl built once per database object.
 */
package com.belnotra.weather.app.db;

import java.util.List;

public interface LocationDao {

	List<LocationEntity> getAllCities();

	List<LocationEntity> getAllFavouriteCities();

	List<LocationEntity> getAllRecentSearchCities();

	int getCount();

	LocationEntity getUpdateCity(String place_id);

	LocationEntity getSingleCityData(String placeId);

	void updateIsFavFlag(boolean isFav, String placeID);

	void updateIsFavAndWSIFLagRow(boolean isFav, boolean isWsiRegistered, String placeId);

	void updateIsRecentSearch(boolean isRecentSearch, String placeId);

	void updateWsiRegistrationFlag(boolean isWsiRegistered, String placeId);

	/**
	 * The temperature and condition arrive as separate values, so a row's weather can be changed
	 * by place id without passing a whole entity.
	 */
	void updateWeatherUpdateData(final int temperature, String weatherCondition, final String placeId);

	void insert(LocationEntity locationEntity);

	void delete(LocationEntity locationEntity);

	void update(LocationEntity locationEntity);
}
