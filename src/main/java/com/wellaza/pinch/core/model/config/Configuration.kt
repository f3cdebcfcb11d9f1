package com.wellaza.pinch.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// 상세 수집 설정
@Serializable
data class Configuration(
    @SerialName("enabled") val sdkEnabled: Boolean = true, // SDK 중지/시작
    @SerialName("config") val configConfig: ConfigConfig = ConfigConfig(), // SDK 설정
    @SerialName("upload") val upload: UploadConfiguration = UploadConfiguration(), // 업로드 설정값
    @SerialName("location") val location: LocationConfiguration = LocationConfiguration(), // 위치 수집 설정값
    @SerialName("beacon") val beacon: BeaconConfiguration = BeaconConfiguration(), // 비콘 수집 설정값
    @SerialName("appMetric") val appMetric: AppMetricConfiguration = AppMetricConfiguration(), // 앱 사용량 수집 설정값
    @SerialName("wifi") val wifi: WifiConfiguration = WifiConfiguration(), // 와이파이 설정값
    @SerialName("activityTransition") val activityTransition: ActivityTransitionConfiguration = ActivityTransitionConfiguration(), // 행동 전환 설정값
    @SerialName("locationAggregation") val aggregation: LocationAggregationConfiguration = LocationAggregationConfiguration(), // 위치 집계 설정값
    @SerialName("demographicProfile") val demographicProfile: DemographicProfileConfiguration = DemographicProfileConfiguration(),
    @SerialName("customEvent") val customEvent: CustomEventConfiguration = CustomEventConfiguration(),
    @SerialName("schedules") val schedules: List<ScheduleTimeConfiguration>? = null, // 수집 스케줄
    @SerialName("privacy") val privacyConfig: PrivacyConfiguration = PrivacyConfiguration(),
    @SerialName("sustainability") val sustainabilityConfig: SustainabilityConfiguration = SustainabilityConfiguration()
)
