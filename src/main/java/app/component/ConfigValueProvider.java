package app.component;

import app.cache.CachePolicy;
import app.calendar.PtaRepository;
import auth.RequestInterceptor;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Returns one fixed config value per type, and any type from 6 up returns the repository
 * singleton.
 */
public final class ConfigValueProvider implements e7.b_2 {
   public final int type;
   public final AppModule module;

   @Override
   public final Object get() {
      switch (type) {
         case 0:
            {
               Map<String, String> shortIds = kd.p.f;
               String id = TimeZone.getDefault().getID();
               androidx.activity.l_2.e0(id, "zoneId");
               // The alias map is the same map read into shortIds, so a zone id found in it is
               // replaced by its mapped value before the zone is built.
               Map<String, String> aliasMap = kd.p.f;
               androidx.activity.l_2.e0(aliasMap, "aliasMap");
               String alias = aliasMap.get(id);
               kd.p zone = kd.p.e(alias != null ? alias : id);
               return new kd.a_2.a_3(zone);
            }
         case 1:
            return "https://mobil.api.example";
         case 2:
            return new t6.i_2();
         case 3:
            return new CachePolicy();
         case 4:
            {
               // A 200 ms timeout pair, which the rti client reads as both its value and its unit.
               Long timeout = 200L;
               TimeUnit unit = TimeUnit.MILLISECONDS;
               return new f8.g_2<>(timeout, unit);
            }
         case 5:
            return new RequestInterceptor();
         default:
            {
               PtaRepository repository = PtaRepository.getInstance();
               // The repository singleton is passed through this check before it is returned.
               a3.b_2.w(repository);
               return repository;
            }
      }
   }

   public ConfigValueProvider(AppModule module, int type) {
      this.type = type;
      this.module = module;
   }
}
