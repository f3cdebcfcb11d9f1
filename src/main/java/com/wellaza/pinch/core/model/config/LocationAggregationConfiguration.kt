package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/**
 * Настройки LocationAggregation расширения.
 *
 * @param enabled Включение сбора данных по местоположению (По умолчанию включено)
 * @param url Endpoint сбора данных
 * @param geoEnabled Включение сбора геоданных (По умолчанию включено)
 * @param geoPrecision Точность геоданных (По умолчанию 4)
 * @param purgeDays Количество дней хранения данных локации (По умолчанию 7 суток)
 * @param purgePeriodMillis Период очистки в миллисекундах (По умолчанию 7 суток)
 */
@Serializable
data class LocationAggregationConfiguration(
    val enabled : Boolean = true,
    val url : String? = null,
    val geoEnabled : Boolean = true,
    val geoPrecision : Int = 4,
    val purgeDays : Long = 7L,
    val purgePeriodMillis : Long = 7*24*60*60*1000L
)
