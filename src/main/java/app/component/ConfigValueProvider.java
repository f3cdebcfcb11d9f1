/*
 * Dagger factory that returns one configuration value for each type. The values are a system clock
 * in the default zone, the API base URL, a new Gson, a new NetworkCacheInterceptor, a timeout pair
 * and a new RequestInterceptor. Any other type gets the PtaRepository instance.
 */
package app.component;

import app.cache.NetworkCacheInterceptor;
import app.calendar.PtaRepository;
import auth.RequestInterceptor;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ConfigValueProvider implements dagger.internal.Factory {
   public final int type;
   public final AppModule module;

   @Override
   public final Object get() {
      switch (type) {
         case 0:
            {
               Map<String, String> shortIds = org.threeten.bp.ZoneId.SHORT_IDS;
               String id = TimeZone.getDefault().getID();
               androidx.activity.l_2.e0(id, "zoneId");
               Map<String, String> aliasMap = org.threeten.bp.ZoneId.SHORT_IDS;
               androidx.activity.l_2.e0(aliasMap, "aliasMap");
               // SHORT_IDS maps short legacy ids to full ones: a default id of PST becomes
               // America/Los_Angeles, which ZoneId.of accepts. Ids not in the map, such as
               // Europe/Oslo, are used unchanged.
               String alias = aliasMap.get(id);
               org.threeten.bp.ZoneId zone = org.threeten.bp.ZoneId.of(alias != null ? alias : id);
               return org.threeten.bp.Clock.system(zone);
            }
         case 1:
            return "https://mobil.api.example";
         case 2:
            return new com.google.gson.Gson();
         case 3:
            return new NetworkCacheInterceptor();
         case 4:
            {
               // 200 ms as a (Long, TimeUnit) pair, the shape that RetrofitServiceFactory's
               // monitoring branch unpacks for its timeouts.
               Long timeout = 200L;
               TimeUnit unit = TimeUnit.MILLISECONDS;
               return new kotlin.Pair<>(timeout, unit);
            }
         case 5:
            return new RequestInterceptor();
         default:
            {
               PtaRepository repository = PtaRepository.getInstance();
               dagger.internal.Preconditions.checkNotNullFromProvides(repository);
               return repository;
            }
      }
   }

   public ConfigValueProvider(AppModule module, int type) {
      this.type = type;
      this.module = module;
   }
}
