English

Español
Français
Italiano
Português

Sí
No
Sonido


Empezar escaneo
Tutorial
Opciones

Acerca de
¿Quieres salir?
¿Cómo será mi bebé? Un escáner de broma para tu teléfono: escanea al padre, luego a la madre, y mira una imagen de tu futuro bebé. Solo para divertirse: el resultado se elige al azar.
Idioma
Elige Empezar escaneo en el menú principal para comenzar.
Primero el padre: sostén el teléfono frente a él y pulsa OK.
Después se escanea a la madre de la misma manera.
El teléfono une los dos escaneos y muestra a tu bebé. ¡Diviértete!
Padre: sostén el teléfono frente a ti y pulsa OK para escanear.
Madre: ahora es tu turno. Pulsa OK para escanear.
Tu bebé
¡Felicidades! Así se verá tu bebé. Pulsa OK para volver al menú.
Escaneando
Procesando
